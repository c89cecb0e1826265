/*
 * Constants for the shell game identifier and key, exposed as static fields.
 */
package com.unity3d.player.models;

public class MetaData {

    public static final  String SHELL_GAME_ID = "YOUR_SHELL_GAME_ID";
    public static final  String SHELL_GAME_KEY = "YOUR_SHELL_GAME_KEY";

}
