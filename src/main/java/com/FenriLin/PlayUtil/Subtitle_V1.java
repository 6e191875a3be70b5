/*
 * Stores the player activity handed to its constructor in a package-visible field.
 */
package com.FenriLin.PlayUtil;

import com.FenriLin.PlayerActivity;

public class Subtitle_V1 {
    PlayerActivity  mVideoPlayer;
    
    
    public Subtitle_V1(PlayerActivity player){
      this.mVideoPlayer = player;
    }
    
    public void setSubtitle(){
    }
}
