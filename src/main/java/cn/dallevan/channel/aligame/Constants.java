/*
 * Holds the manifest meta-data key names this channel reads, and Config, a static holder.
 * ChannelSdk fills Config with CPID, GAMEID and SERVERID during init and reads them back when
 * building SDK init parameters.
 */
package cn.dallevan.channel.aligame;

public interface Constants {

    public static interface Key {
        public static final String SCREEN = "ali_screen_orientation";
        public static final String notifyUrlKey = "notifyUrl";

        public static final String CPID = "CPID";
        public static final String GAMEID = "GAMEID";
        public static final String NOTIFY_URL = "NOTIFY_URL";
        public static final String SERVERID = "SERVERID";

    }

    static class Config {
        public static boolean DEBUGMODE = true;
        public static boolean RELEASE = false;
        public static int CPID;
        public static int GAMEID;
        public static int SERVERID;
    }

}
