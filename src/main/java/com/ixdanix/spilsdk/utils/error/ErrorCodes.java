/*
 * Defines the fixed set of errors passed to the game's error callbacks. Each constant carries an
 * id, a name and a message. The callback classes either hand the constant itself to a listener or
 * copy these three values into a JSON object for Unity. Only the message can be changed at
 * runtime.
 */
package com.ixdanix.spilsdk.utils.error;

/**
 * The errors the SDK reports to the game, sent to Unity as {"id","name","message"}.
 */
public enum ErrorCodes {
    /**
     * Ids run from 1 to 21 in declaration order with no gaps, and each name string equals the
     * constant's own identifier.
     */
    LoadFailed(1, "LoadFailed", "Data container is empty!"),
    ItemNotFound(2, "ItemNotFound", "Item does not exist!"),
    CurrencyNotFound(3, "CurrencyNotFound", "Currency does not exist!"),
    BundleNotFound(4, "BundleNotFound", "Bundle does not exist!"),
    NotEnoughCurrency(5, "NotEnoughCurrency", "Not enough balance for currency!"),
    ItemAmountToLow(6, "ItemAmountToLow", "Could not remove item as amount is too low!"),
    CurrencyOperation(7, "CurrencyOperation", "Error adding currency to user wallet!"),
    ItemOperation(8, "ItemOperation", "Error adding item to user inventory!"),
    PlayerDataServerError(9, "PlayerDataServerError", "Error processing player data from the server!"),
    GameDataServerError(10, "GameDataServerError", "Error retrieving game data from the server!"),
    ConfigServerError(11, "ConfigServerError", "Error retrieving config from the server!"),
    RewardServerError(12, "RewardServerError", "Error processing the reward from the server!"),
    DailyBonusServerError(13, "DailyBonusServerError", "Error processing the daily bonus from the server!"),
    DailyBonusLoadError(14, "DailyBonusLoadError", "Error loading the daily bonus page!"),
    SplashScreenLoadError(15, "SplashScreenLoadError", "Error loading the splash screen!"),
    IAPServerError(16, "IAPServerError", "Error sending the in-app purchase to the server!"),
    GameStateServerError(17, "GameStateServerError", "Error processing the game state from the server!"),
    GameStateOtherUsersServerError(18, "GameStateOtherUsersServerError", "Error processing the other users' game state from the server!"),
    PublicGameStateOperation(19, "PublicGameStateOperation", "Cannot set a public game state without a user id and provider!"),
    ServerTimeRequestError(20, "ServerTimeRequestError", "Error retrieving the server time!"),
    ImageLoadFailed(21, "ImageLoadFailed", "Error loading the image!");

    private final int id;
    private final String name;
    /**
     * Not final, unlike id and name, because setMessage replaces it.
     */
    private String message;

    ErrorCodes(int id, String name, String message) {
        this.id = id;
        this.name = name;
        this.message = message;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Enum constants are single shared instances, so the new text stays for every later getMessage
     * on this constant anywhere in the app until it is set again. Returning this lets a call such
     * as ErrorCodes.ImageLoadFailed.setMessage(text) be passed straight to a callback.
     */
    public ErrorCodes setMessage(String message) {
        this.message = message;
        return this;
    }
}
