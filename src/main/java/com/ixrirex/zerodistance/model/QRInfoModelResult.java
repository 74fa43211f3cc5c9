/*
 * Result wrapper for one QRInfoModel.
 */
package com.ixrirex.zerodistance.model;

public class QRInfoModelResult extends BaseModel<QRInfoModel> {

    private QRInfoModel QRInfoModel;

    public QRInfoModel getQRInfoModel() {
        return QRInfoModel;
    }

    public void setQRInfoModel(QRInfoModel QRInfoModel) {
        // The parameter shares the field's name, so this. is needed to reach the field.
        this.QRInfoModel = QRInfoModel;
    }
}
