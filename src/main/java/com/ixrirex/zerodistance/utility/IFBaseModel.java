/*
 * Contract for a model that returns a T for a given fromWhere string.
 */
package com.ixrirex.zerodistance.utility;

public interface IFBaseModel<T> {

	public T get(String fromWhere);
}
