package com.ixdanix.spilsdk.models.playerdata.gamestate;

/**
 * A game state blob with its access level, "public" or "private".
 */
public class GameState {

    private String access;
    private String data;

    public GameState(String access) {
        this.access = access;
    }

    public String getAccess() {
        return access;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
