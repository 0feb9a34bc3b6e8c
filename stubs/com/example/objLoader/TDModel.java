package com.example.objLoader;

/**
 * Stand-in for the outside OBJ loader's model class. IWallpaper.getModelTest() names it and every
 * implementation returns null; nothing calls a member of it.
 */
public class TDModel {
}
