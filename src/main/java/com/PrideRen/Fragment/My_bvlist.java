/*
 * Two static lists with no methods. Nothing here bounds or clears them, so they grow with every
 * appended link.
 */
package com.PrideRen.Fragment;

import com.PrideRen.Model.Data;

import java.util.ArrayList;

/**
 * The playlist that AudioPlayerService reads by the player's window index: urls_plalist holds one
 * Data per item of ExoPlayerManager.mPlayer, and autoplaylist the same items' links, in the same
 * order. ExoPlayerManager.playStream appends to both.
 */
public class My_bvlist {
    public static ArrayList<Data> urls_plalist = new ArrayList<>();
    public static ArrayList<String> autoplaylist = new ArrayList<>();
}
