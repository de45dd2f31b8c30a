package cn.dallevan.channel.aligame.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Channel login extra handed to the game as JSON: the UC session id.
 */
public class CheckLoginEx {
    @Expose
    @SerializedName("mChannelToken")
    public String mChannelToken;
}
