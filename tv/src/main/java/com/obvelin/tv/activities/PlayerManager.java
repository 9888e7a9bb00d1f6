package com.obvelin.tv.activities;

/** The player's ad manager: OctividPlayer releases it when it pauses; nothing here holds an ad player. */
public class PlayerManager {

    public void release() {
    }
}
