/*
 * Result wrapper for one ApartmentModel; through BaseModel, get returns a new ApartmentModel
 * rather than the stored field.
 */
package com.ixrirex.zerodistance.model;

public class ApartmentModelResult extends BaseModel<ApartmentModel> {

    private ApartmentModel ApartmentModel;

    public ApartmentModel getApartmentModel() {
        return ApartmentModel;
    }

    public void setApartmentModel(ApartmentModel apartmentModel) {
        ApartmentModel = apartmentModel;
    }
}
