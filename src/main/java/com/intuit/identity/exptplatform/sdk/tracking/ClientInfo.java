package com.intuit.identity.exptplatform.sdk.tracking;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Objects;
import java.util.UUID;

/**
 * information specific to an end-user application using the SDK. Includes name and version.
 */
public class ClientInfo extends SDKInfo {

    private String name;
    private String version;
    private String assetAlias;
    private String uuid;

    /**
     * Only assetAlias is null-checked, so a null name or version prints as "null". The implicit
     * super() picks up SDKInfo's default name and version.
     */
    public ClientInfo(String name, String version, String assetAlias){
        Objects.requireNonNull(assetAlias);
        this.name = name;
        this.version = version;
        this.assetAlias = assetAlias;
        // Each instance gets a fresh random UUID, so two instances built from equal arguments
        // still differ.
        this.uuid = UUID.randomUUID().toString();
    }

    /**
     * @return a String representation of ClientInfo including the uuid, and the clientSdkInfo
     */
    public String toString(){
        return "sdkClientInfo=" + name + "::" + version + ", uid=" + uuid + ", assetAlias=" +
            assetAlias + ", " + super.toString();
    }

    /**
     * Leaves out assetAlias and the SDK details, e.g. "sdkClientInfo=app::1.0, uid=<uuid>", and is
     * kept out of JSON.
     */
    @JsonIgnore
    public String getClientInfoForHeader(){
        return "sdkClientInfo=" + name + "::" + version + ", uid=" + uuid;
    }

    /**
     * getter for the asset alias of the client .
     * @return assetAlias
     */
    public String getAssetAlias() {
        return assetAlias;
    }

    /**
     * getter for the name of the client .
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * getter for the uuid of the client .
     * @return uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * getter for the version of the client .
     * @return version
     */
    public String getVersion() {
        return version;
    }

}
