package com.brivador.android.rtb.components;

/*
* BrivaDorObjectInterface - the common contract implemented by BrivaDorObject models
* */
public interface BrivaDorObjectInterface {

    /**
     * BrivaDorObject returns an empty string here when it has no table.
     */
    String getValuesInsertStatement();
    int getLocalId();
    BrivaDorObject setLocalId(int newLocalId);

}
