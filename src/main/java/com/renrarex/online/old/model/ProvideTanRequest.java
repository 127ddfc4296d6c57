/*
 * Carries values that Gson fills by reflection, using the key named in each @SerializedName
 * annotation. There are no setters, so the fields get their values only through deserialization.
 * Because the class is Serializable and challengeHhduc is not transient, Java serialization of a
 * request with a non-null challenge also needs ChallengeHhduc to be serializable.
 */
package com.renrarex.online.old.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProvideTanRequest implements Serializable
{
    @SerializedName("additionalInformation")
    private String additionalInformation;
    @SerializedName("challengeHhduc")
    private ChallengeHhduc challengeHhduc;
    @SerializedName("challengeText")
    private String challengeText;
    @SerializedName("contentObject")
    private String contentObject;
    @SerializedName("contentObjectType")
    private String contentObjectType;
    @SerializedName("expires")
    private String expires;
    /**
     * index and tanListNumber are boxed Integers, so an absent key leaves them null rather than 0,
     * and unboxing them without a check can throw.
     */
    @SerializedName("index")
    private Integer index;
    @SerializedName("tanListNumber")
    private Integer tanListNumber;
    @SerializedName("token")
    private String token;

    public String getAdditionalInformation()
    {
        return additionalInformation;
    }

    public ChallengeHhduc getChallengeHhduc()
    {
        return challengeHhduc;
    }

    public String getChallengeText()
    {
        return challengeText;
    }

    public String getContentObject()
    {
        return contentObject;
    }

    public String getContentObjectType()
    {
        return contentObjectType;
    }

    public String getExpires()
    {
        return expires;
    }

    public Integer getIndex()
    {
        return index;
    }

    public Integer getTanListNumber()
    {
        return tanListNumber;
    }

    public String getToken()
    {
        return token;
    }
}
