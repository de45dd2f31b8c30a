package cn.dallevan.channel.aligame;

public final class R {
}
