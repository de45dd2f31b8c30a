/*
 * Constants for the operation web pages: two consecutive request codes (1001, 1002), key names,
 * and portal and activity URL templates whose {gameid} placeholder WebActivityHelper fills from
 * the stored game id.
 */
package cn.dallevan.ftimpl.operation;

public class OperationConstants {
    public static final int PAGE_REQUEST_CODE = 0x03E9;
    public static final int FILE_REQUEST_CODE = 0x3EA;
    public static final String KEY_TYPE = "type";
    public static final String KEY_LOAD_URL = "loadUrl";
    public static final String PLACEHOLDER_GAME_ID = "{gameid}";

    public static final String PORTAL_URL = "https://render.gamesdk.example/p/q/ds_kefu/portal.html?biz_str=O%3Alandscape&gameid={gameid}";
    public static final String ACT_URL = "https://render.gamesdk.example/p/q/ds_kefu/act.html?biz_str=O%3Alandscape&gameid={gameid}";
}
