package com.ixdanix.spilsdk.models.reward;

/**
 * One reward: a currency or item id (or an external id) of a type, with an amount.
 */
public class Reward {

    private int id;
    private String externalId;
    private String type;
    private int amount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
