/*
 * Loads and holds, in one shared instance, the engine handles, texture regions, fonts, sounds and
 * music that the scenes use, along with game-state fields that scenes read and write.
 * prepareManager must run before any loader, because every loader reads engine and activity from
 * the fields it sets. Most graphics loaders follow one sequence: set the asset base path, create a
 * texture atlas, cut regions from asset files into it, pack it with a BlackPawn builder, then load
 * it. Game graphics are packed on the first call and only reloaded on later calls, with the boss
 * sheet and background set chosen from the level number. Physics and scene teardown are posted to
 * the UI thread, while texture unloads run on the caller's thread.
 */
package com.galredex.jungle.adventures.manager;

import com.badlogic.gdx.physics.box2d.Body;
import com.galredex.jungle.adventures.GameActivity;
import com.galredex.jungle.adventures.object.DataCheckPointDied;
import com.galredex.jungle.adventures.scene.CountDownScene;
import com.galredex.jungle.adventures.scene.GameScene;
import com.galredex.jungle.adventures.scene.LevelSelectScene;
import com.galredex.jungle.adventures.scene.StoreScene;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import zensaria.util.L;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXTileSet;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder.TextureAtlasBuilderException;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;
import org.andengine.util.debug.Debug;

/**
 * getInstance returns the one eagerly created instance, and every field is public, so scenes read
 * regions, sounds and state straight from it rather than through accessors.
 */
public class ResourcesManager {

	/**
	 * Stays null until prepareManager runs; every sound and music loader calls
	 * engine.getSoundManager or engine.getMusicManager on it.
	 */
	public Engine engine = null;
	public boolean isAdColonyAdAvailable = false;
	public boolean isThirdPartyStoreVersion = false;
    public boolean rateLater = false;
    public int setLevelSelectWorld = -1;

	public boolean gameFinishedInApp = true;


	/**
	 * Writes the four handles onto the shared instance through getInstance. It must be called
	 * before any load method, since all of them dereference activity or engine; a second call
	 * overwrites the handles.
	 */
	public static void prepareManager(Engine engine, GameActivity activity, BoundCamera camera, VertexBufferObjectManager vbom) {
		getInstance().engine = engine;
		getInstance().activity = activity;
		getInstance().camera = camera;
		getInstance().vbom = vbom;
	}

	// ---------------------------------------------
	// VARIABLES
	// ---------------------------------------------
	private static final ResourcesManager INSTANCE = new ResourcesManager();
	/**
	 * Both scene references start null and are kept here so other code can reach the level-select
	 * and store scenes through the shared instance.
	 */
	public LevelSelectScene lvlSelectScene = null;
	public StoreScene storeScene = null;
	public BoundCamera camera;
	public VertexBufferObjectManager vbom;

	// ---------------------------------------------
	// TEXTURES & TEXTURE REGIONS
	// ---------------------------------------------
	public float dialogrectwidth = 620;
	/**
	 * Paired with dialogrectwidth, this sets a default dialog rectangle of 620 by 1000.
	 */
	public float dialogrectheight = 1000;

	// Testures Loading Scene
	public ITextureRegion watch_video_get_coin_region;
	public ITextureRegion title_region;
	/**
	 * Set by loadSplashScreen and set back to null by unloadSplashScreen, so it is only valid
	 * between those two calls.
	 */
	public ITextureRegion splash_region;
	public ITextureRegion menu_background_region;
	/**
	 * Although grouped with the loading-scene regions, it is cut from gameTextureAtlas by
	 * loadGameGraphics.
	 */
	public ITextureRegion mushroom_region;
	/**
	 * Cut into its own 16 by 512 repeating atlas in loadGameGraphics rather than into a packed
	 * atlas.
	 */
	public ITextureRegion sea_back_region;
	public ITextureRegion bg_shop_region;
	/**
	 * This and the other shop and dialog-message regions here are cut into loadingatlas by
	 * loadLoadingBack.
	 */
	public ITextureRegion bg_dialog_message_region;
	public ITextureRegion icon_coin;
	/**
	 * Taken from loading_background.png in loadingatlas; it is only usable once loadLoadingBack
	 * has built and loaded that atlas.
	 */
	public ITextureRegion load_screen_region;
	/**
	 * Taken from background.jpg, the first image placed in loadingatlas.
	 */
	public ITextureRegion loadingregion;
	public ITextureRegion bg_item_list_shop_region;

	// Level select
	public ITiledTextureRegion blank_button_region;
	/**
	 * Lives in levelSelectTextureAtlas, so unloadLevelSelectTextures takes it off the GPU until
	 * loadLevelSelect reloads the atlas.
	 */
	public ITiledTextureRegion back_button_region;
	/**
	 * Part of sharedTextureAtlas, which loadSharedGraphics loads once; no shown method unloads
	 * that atlas.
	 */
	public ITiledTextureRegion btn_ok_region;
	/**
	 * Cut from gameTextureAtlas3 alongside dpad_button.
	 */
	public ITextureRegion dpad;

	/**
	 * Cut from the menu atlas as a 3 by 2 grid, giving six tiles.
	 */
	public ITiledTextureRegion text_jungle_region;
	public ITiledTextureRegion store_button_region;
	public ITiledTextureRegion store_small_button_region;
	/**
	 * A 5 by 2 grid, so it has ten tile indices, 0 to 9.
	 */
	public ITiledTextureRegion storeIcons;

	// Shared
	public ITiledTextureRegion cancelbutton_region2;
	public ITiledTextureRegion confirmbutton_region2;
	/**
	 * Three frames in one row; the leaderboards button uses the same layout.
	 */
	public ITiledTextureRegion achievements_button_region;
	public ITiledTextureRegion leaderboards_button_region;
	public ITiledTextureRegion confirmbutton_region;
	public ITiledTextureRegion cancelbutton_region;

	// Menu
	public ITextureRegion sound_adjust_region;
	/**
	 * This and the other menu regions below are only usable while menuTextureAtlas is loaded, that
	 * is, between loadMenuGraphics or loadMenuTextures and unloadMenuTextures.
	 */
	public ITextureRegion play_region;
	public ITextureRegion sound_region;
	public ITextureRegion sound_disabled_region;
	public ITextureRegion rate_region;
	public ITextureRegion share_region;
	public ITextureRegion options_region;
	public ITextureRegion moregames_region;
	public ITextureRegion exit_region;
	/**
	 * Two frames side by side in the menu atlas.
	 */
	public ITiledTextureRegion slider_button_region;
	/**
	 * Created as a 1 by 1 tiled region, so it has a single tile but still satisfies the
	 * tiled-region type.
	 */
	public ITiledTextureRegion menu_effects_region;

	// Game

    public ITextureRegion platform_circle_region;

	// Dialog

	public ITextureRegion bg_dialog_region;


	// ---------------------------------------------
	// AUDIO
	// ---------------------------------------------
	public Music menu_music;
	/**
	 * Loaded from click.ogg in LoadSounds.
	 */
	public Sound bubble_sound;

	// ---------------------------------------------
	// FONTS
	// ---------------------------------------------
	public Font font;
	/**
	 * Drawn at 40 px with a 1 px black stroke; font uses 70 px with a 2 px stroke.
	 */
	public Font fontSmall;
	public Font fontCoinShop;
	/**
	 * Created by loadLoadingBack on its own texture, independent of LoadFonts, so it is available
	 * as soon as loadLoadingBack has run.
	 */
	public Font fontLoad;
	/**
	 * Unlike the other fonts, this one is plain black with no stroke.
	 */
	public Font fontBlack;

	// ---------------------------------------------
	// ACTIVITY
	// ---------------------------------------------
	public GameActivity activity;

	// ---------------------------------------------
	// SOME CONSTANTS
	// ---------------------------------------------
    public int currentLevelForLoading = 0;
    public boolean showAppGratisInfo = false;
    /**
     * Starts empty; scenes fill it with a message to display.
     */
    public String reward_message = "";


	/**
	 * checkpointReached goes with the checkpoint coordinates and score below; all of them start at
	 * zero or false and are shared game state.
	 */
	public boolean checkpointReached = false;

	public int score = 0;
	public float checkpointPositionX = 0;
	public float checkpointPositionY = 0;

	/**
	 * One instance is created with the manager and shared for the life of the process.
	 */
	public DataCheckPointDied dataCheckPointDied = new DataCheckPointDied();
    /**
     * One shared random generator, so callers draw from a single sequence.
     */
    public Random random = new Random();

	public float maxXBounds;
	public int timeCheckpoint;
	/**
	 * Assigned through setGameScene.
	 */
	public GameScene gameScene;
    public CountDownScene countDownScene;
    public boolean storeOpened = false;

    //Boss fight
	public boolean isBossFight =false;
	/**
	 * Starts null; unlike the boss sound fields below, it has no loader in this class.
	 */
	public Sound bossFightSound = null;
    /**
     * Filled by loadGameGraphics with one region for a castle level or two for the other themes.
     * It is cleared and refilled only when the theme changes.
     */
    public ArrayList<ITextureRegion> backgroundRegions = new ArrayList<>();

	// ---------------------------------------------
	// TEXTURE ATLAS
	// ---------------------------------------------

	public BuildableBitmapTextureAtlas buildableBitmapTextureAtlas;
	/**
	 * Holds the loading background, shop and dialog-message images; built once by loadLoadingBack.
	 */
	private BuildableBitmapTextureAtlas loadingatlas;
	private BuildableBitmapTextureAtlas sharedTextureAtlas;
	private BuildableBitmapTextureAtlas levelSelectTextureAtlas,levelSelectTextureAtlas2;
	/**
	 * A plain BitmapTextureAtlas, because the splash is placed at an explicit position and needs
	 * no packing.
	 */
	private BitmapTextureAtlas splashTextureAtlas;
	/**
	 * Created by loadMenuGraphics; unloadMenuTextures and loadMenuTextures toggle its GPU copy
	 * while keeping the object.
	 */
	private BuildableBitmapTextureAtlas menuTextureAtlas,menuTextureAtlas2;
	/**
	 * Created together on the first loadGameGraphics call; a null gameTextureAtlas,
	 * gameTextureAtlas2 and gameTextureAtlas3 is what marks that first call. Atlases 4 and 6 are
	 * built later in that method because their regions change with the level.
	 */
	public BuildableBitmapTextureAtlas gameTextureAtlas, gameTextureAtlas2, gameTextureAtlas3, gameTextureAtlas4, gameTextureAtlas5, gameTextureAtlas6, gameTextureAtlas7;
    /**
     * Uses TextureOptions.DEFAULT instead of the bilinear options of the other game atlases; only
     * the destroyable-block sheet goes into it.
     */
    public BuildableBitmapTextureAtlas gameTextureAtlasDefault;

	public ITextureRegion levelselect_frame_region;
	public ITextureRegion castle_lvlselect_region;
	public ITiledTextureRegion change_button_region;
	public ITiledTextureRegion resetlevels_button_region;
	/**
	 * Despite sitting among the level-select fields, it is cut from gameTextureAtlas.
	 */
	public ITextureRegion title_continue_region;
	/**
	 * One column of three rows, so the tile index runs from 0 to 2.
	 */
	public ITiledTextureRegion stars_levelselect_region;
	/**
	 * Cut from gameTextureAtlas2 by loadGameGraphics, not from the level-select atlas.
	 */
	public ITiledTextureRegion selectlevel_button_region;


    // Dialogs
	public ITextureRegion title_completed_level_region;
	public ITextureRegion title_level_failed_region;
	public ITextureRegion title_pause_region;
	public ITextureRegion title_victory_region;

	public ITextureRegion exitdialog_region3;
	public ITextureRegion background_region;
	public ITextureRegion background2_region;
	public ITextureRegion exitdialog_region2;
	public ITextureRegion exitdialog_region;
	public ITextureRegion bullet_hud_region;
	public ITiledTextureRegion resume_button_region;
	public ITiledTextureRegion restart_button_region;
	public ITiledTextureRegion more_game_button_region;
	public ITiledTextureRegion rate_button_region;
	/**
	 * Two frames in gameTextureAtlas3.
	 */
	public ITiledTextureRegion arrow150_button_region;

    // HUD
	public ITiledTextureRegion dpad_button;
	public ITiledTextureRegion pause_button_region;
	public ITextureRegion player_lifes_region;

	//Jungle adventure specific textures
	public ITiledTextureRegion bird_menu_region;
	public ITiledTextureRegion player_menu_region;
	public ITiledTextureRegion shot_button_region;
	public ITiledTextureRegion jump_arrow_button_region;
    public ITiledTextureRegion down_button_region;
	public ITiledTextureRegion bird_region;
    /**
     * The player sheet is 14 columns by 4 rows, giving 56 frames in gameTextureAtlas3.
     */
    public ITiledTextureRegion player_region;
	/**
	 * A 3 by 3 sheet of nine tiles, the only region in gameTextureAtlasDefault.
	 */
	public ITiledTextureRegion destroyblock_region;
	public ITiledTextureRegion stand_destroyblock_region;
	public ITiledTextureRegion bonus_block_region;
	public ITiledTextureRegion bonus_star_region;
	public ITiledTextureRegion jump_shoes_region;
	public ITiledTextureRegion run_shoes_region;
	/**
	 * Eight frames in one row.
	 */
	public ITiledTextureRegion coin_region;
	public ITiledTextureRegion diamond_region;
	public ITextureRegion info_jump_region;
	public ITiledTextureRegion sea_bomb_region;
	public ITiledTextureRegion crab_region;
	public ITiledTextureRegion sea_fish_region;
	public ITextureRegion chain_region;
	public ITextureRegion chain2_region;
	public ITextureRegion round_effects_region;
	public ITextureRegion status_player_died_region;
	public ITextureRegion status_player_pause_region;
	public ITiledTextureRegion turtle_region;
	public ITiledTextureRegion cactus_region;
	public ITiledTextureRegion saw_region;
	public ITiledTextureRegion golem_small_region;
	public ITiledTextureRegion fog_region;
	public ITiledTextureRegion beetle_region;
	public ITiledTextureRegion spider_region;
	public ITiledTextureRegion cannon_region;
	public ITiledTextureRegion flame_bullet_region;
	public ITiledTextureRegion bee_region;
	public ITiledTextureRegion boss_bone_region;
	public ITextureRegion bg_dialog_win_region;
	public ITextureRegion swim_bubble_region;
	/**
	 * A Sound filed among the regions; LoadSounds fills it from ice_block3.ogg.
	 */
	public Sound iceblock3_sound;
	public ITiledTextureRegion egg_region;
	public ITiledTextureRegion snowball_region;
	public ITiledTextureRegion flower_shot_region;
	public ITiledTextureRegion ani_fire_house_region;
	public ITiledTextureRegion fireball_enemy_region;
	public ITextureRegion house_region;
	public ITiledTextureRegion hedgehog_region;
	public ITiledTextureRegion clouds_bonus_region;
	public ITextureRegion flag1_region;
	public ITiledTextureRegion flag2_region;
	public ITextureRegion baloon_region;
	public ITiledTextureRegion flying_fish_enemy_region;
	public ITiledTextureRegion falling_block_enemy_region;
	/**
	 * Replaced on every loadGameGraphics call with the boss sheet for the level range, so it
	 * always reflects the last level loaded.
	 */
	public ITiledTextureRegion skeleton_region;
	public ITiledTextureRegion snail_region;
	public ITiledTextureRegion vbird_region;
	public ITextureRegion underground_bonus_back_region;
	public ITextureRegion glone_bonus_region;
	public ITiledTextureRegion frog_region;
	public ITextureRegion background_under_bonus;
	/**
	 * One column of five rows, so the tile index picks one of five platform looks.
	 */
	public ITiledTextureRegion platforms_region;
	public ITextureRegion bg_coin;
	public ITextureRegion bg_time;
	public ITiledTextureRegion list_more_game_region;
	/**
	 * Both buttons are two-frame sheets in gameTextureAtlas.
	 */
	public ITiledTextureRegion btn_watch_video_region,button_50_coin_region;
	public ITiledTextureRegion button_invite_friend_region;
	public ITiledTextureRegion plus_coins_button_region;
	public ITiledTextureRegion complete_stars_region;
	public ITiledTextureRegion trampoline_region;

    // shop
	public ITiledTextureRegion button_buy_shop_region;
	public ITiledTextureRegion button_back_shop_region;
	public ITiledTextureRegion buyButton;

	// ---------------------------------------------
	// SOUNDS
	// ---------------------------------------------
	public Sound coin_sound;
	public Sound jump_sound;
	public Sound jump_water_sound;
	public Sound mushroom_appear_sound;
	public Sound mushroom_catch_sound;
	public Sound player_decrease_size;
	public Sound trampoline_sound;
	public Sound trampoline_jump_sound;
	public Sound gameover_sound;
	public Sound hitblock_sound;
	public Sound block_destroyed_sound;
	public Sound pipe_enter_sound;
	public Sound shot_sound;
	public Sound killed_by_bullet_sound;
	public Sound levelcomplete_sound;
	public Sound flag_down_sound;
	public Sound bonus_sound;
	public Sound bird_stone_sound;
	public Sound flying_fish_sound;
	public Sound sliding_bounce_sound;
	public Sound snowman_sound;
	public Sound baloon_sound;
	public Sound highScore_sound;
	public Sound expolosion_sound;
	public Sound ghost_sound;
	public Sound runningtime_sound;
	public Sound star1_sound;
	public Sound star2_sound;
	public Sound star3_sound;
	public Sound falling_block_sound;
	/**
	 * Loaded from boss2_ground.ogg, the same file that loadBoss34Sounds uses for
	 * boss2_plant_music, as a separate Sound object.
	 */
	public Sound hit_sound;

	// ---------------------------------------------
	// MUSIC
	// ---------------------------------------------
	public Music underground_music;
	/**
	 * All music fields except star_music are set to loop by LoadSounds.
	 */
	public Music world1_music;
	public Music castle_music;
	public Music clouds_music;
	public Music water_music;
	public Music star_music;

	/**
	 * Three frames, cut from gameTextureAtlas2.
	 */
	public ITiledTextureRegion octopus_region;
	/**
	 * Loaded and set looping in LoadSounds, unlike the per-boss effects, which load on demand.
	 */
	public Music boss_music;

	// ---------------------------------------------
	// METHODS FOR MENU MUSIC
	// ---------------------------------------------

	public void LoadSounds()
	{
		//Sounds
		SoundFactory.setAssetBasePath("mfx/");
		//Musics
		try
		{
			// Both factories resolve file names against mfx/, so the names below are relative to
			// that folder.
			MusicFactory.setAssetBasePath("mfx/");
			// Menu music loops so it can play for as long as the menu stays open.
			menu_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "menu_music.ogg");
			menu_music.setLooping(true);


			// Every sound is created in sequence inside one try block.
			bubble_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "click.ogg");
			coin_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "coin.ogg");
			jump_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "jump.ogg");
			jump_water_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "jump_water.ogg");
			mushroom_appear_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "mushroom_appear.ogg");
			mushroom_catch_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "mushroom_catch.ogg");
			player_decrease_size = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "player_decrease.ogg");
			trampoline_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "trampoline.ogg");
			trampoline_jump_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "trampoline_jump.ogg");
			gameover_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "gameover.ogg");
			hitblock_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "hit_block.ogg");
			block_destroyed_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "block_destroyed.ogg");
			pipe_enter_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "pipe_enter.ogg");
			shot_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "shot.ogg");
			killed_by_bullet_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "killed_by_bullet.ogg");
			levelcomplete_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "levelclear.ogg");
			flag_down_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "flag_down.ogg");
			bonus_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "diamond.ogg");

			iceblock3_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "ice_block3.ogg");

			sliding_bounce_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "sliding_bounce.ogg");

			falling_block_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "falling_block.ogg");
			baloon_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "baloon.ogg");
			bird_stone_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "bird_stone.ogg");
			expolosion_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "explosion.ogg");
			ghost_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "ghost.ogg");

			flying_fish_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "flying_fish.ogg");
        	highScore_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "high_score.ogg");
        	runningtime_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "running_time.ogg");
        	snowman_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "snowman.ogg");
        	hit_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss2_ground.ogg");

			world1_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "world1_music.ogg");
            world1_music.setLooping(true);

			castle_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "castle_music.ogg");
			castle_music.setLooping(true);
			boss_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "boss_music.ogg");
			boss_music.setLooping(true);
			clouds_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "clouds_bonus.ogg");
			clouds_music.setLooping(true);
			water_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "water_bonus.ogg");
			water_music.setLooping(true);
			underground_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "underground_bonus.ogg");
			underground_music.setLooping(true);
			// The only music here that is not set to loop, so it stops at the end of the file.
			star_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "star_bonus.ogg");


		}
		catch (IOException e)
		{
			// An IOException on any file skips every assignment after it. For example, if jump.ogg
			// fails, bubble_sound and coin_sound are set while jump_sound and every field after it
			// stay null.
			e.printStackTrace();
		}
	}

    /**
     * A null value also means "not loaded yet", which loadBoss12Sounds uses as its guard.
     */
    public Sound boss1_walk_music = null;
    /**
     * Creates the walk sound on the first call only; later calls find the field set and do
     * nothing, so calling it before every boss level creates at most one Sound.
     */
    public void loadBoss12Sounds(){
        // The path is set each time, so this method does not depend on LoadSounds having run
        // first.
        SoundFactory.setAssetBasePath("mfx/");
        try
        {
            if(boss1_walk_music==null){
                boss1_walk_music = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss1_walk.ogg");
            }

		}catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The four boss2 fields load together, and only boss2_walk_music is checked as the "already
     * loaded" flag.
     */
    public Sound boss2_walk_music = null;
    public Sound boss2_plant_music = null;
    public Sound boss2_jump_music = null;
    public Sound boss2_start_attack_music = null;
    /**
     * Loads four sounds when boss2_walk_music is null. If a later file throws, the walk sound
     * stays set, so later calls skip the block and the fields that were not reached stay null.
     */
    public void loadBoss34Sounds(){
        SoundFactory.setAssetBasePath("mfx/");
        try
        {
            if(boss2_walk_music==null){
				boss2_walk_music = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss2_walk.ogg");
                // Uses boss2_ground.ogg, the same file as hit_sound.
                boss2_plant_music = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss2_ground.ogg");
                boss2_jump_music = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss2_jump.ogg");
                boss2_start_attack_music = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss2_start_fight.ogg");

            }

		}catch (IOException e)
        {
            e.printStackTrace();
        }
    }

	public Sound boss5_sound_music = null;
	/**
	 * Loads boss5_sound_music once, using the same null-guard pattern as the other boss loaders.
	 */
	public void loadBoss5Sounds(){
		SoundFactory.setAssetBasePath("mfx/");
		try
		{
			if(boss5_sound_music==null){
				boss5_sound_music = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss5_sound.ogg");
			}

		}catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public Sound boss6_sound_music = null;
	/**
	 * Loads boss6_attack.ogg once; the field doubles as the loaded flag.
	 */
	public void loadBoss6Sounds(){
		SoundFactory.setAssetBasePath("mfx/");
		try
		{
			if(boss6_sound_music==null){
				boss6_sound_music = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss6_attack.ogg");
			}

		}catch (IOException e)
		{
			e.printStackTrace();
		}
	}

    public Sound boss7_catch_music = null;
    public Sound boss7_shot_music = null;
	/**
	 * Loads both boss7 sounds on the first call, with boss7_catch_music as the only guard.
	 */
	public void loadBoss78Sounds(){
		SoundFactory.setAssetBasePath("mfx/");
		try
		{
            // Only the catch sound is checked; the shot sound is assumed present whenever the
            // catch sound is.
            if(boss7_catch_music==null){
				boss7_catch_music = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss7_catch.ogg");
				boss7_shot_music = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss7_shot.ogg");

			}

		}catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	// ---------------------------------------------
	// CLASS LOGIC
	// ---------------------------------------------
	public void loadLoadingBack()
	{


		// The loading font is read from font/font.ttf under this base path.
		FontFactory.setAssetBasePath("font/");
        // A 512 by 256 premultiplied-alpha texture dedicated to fontLoad.
        final ITexture mainFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// 70 px, anti-aliased, white fill with a 2 px black stroke, packed as ABGR ints.
		fontLoad = FontFactory.createStrokeFromAsset(activity.getFontManager(), mainFontTexture, activity.getAssets(), "font.ttf", 70f, true, Color.WHITE_ABGR_PACKED_INT, 2, Color.BLACK_ABGR_PACKED_INT);
		// The font has to be loaded before text can be drawn with it.
		fontLoad.load();

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// A 1024 by 2048 atlas that holds all six loading, shop and dialog-message images packed
		// together.
		loadingatlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 2048, TextureOptions.DEFAULT);
		loadingregion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(loadingatlas, activity, "background.jpg");
		load_screen_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.loadingatlas, this.activity, "loading_background.png");
		watch_video_get_coin_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.loadingatlas, this.activity, "watch_video_get_coin.png");
		bg_shop_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.loadingatlas, this.activity, "bg_shop.jpg");

		icon_coin = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.loadingatlas, this.activity, "icon_coin.png");

		bg_item_list_shop_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.loadingatlas, this.activity, "bg_item_list_shop.png");
		bg_dialog_message_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.loadingatlas, this.activity, "bg_dialog_message.png");
		try
		{
			// Builder arguments 0, 0, 0 mean no border spacing, no spacing between images and no
			// padding. Building must come before load, because building is what places the regions
			// inside the atlas.
			this.loadingatlas.build(new BlackPawnTextureAtlasBuilder<>(0, 0, 0));
			loadingatlas.load();
		}
		catch (final TextureAtlasBuilderException e)
		{
			// If packing throws, the load call above is skipped, so the loading regions have no
			// texture on the GPU.
			e.printStackTrace();
		}
	}
	/**
	 * Only loadMenuGraphics does work; the audio and font steps have empty bodies.
	 */
	public void loadMenuResources()
	{
		loadMenuGraphics();
		loadMenuAudio();
		loadMenuFonts();
	}

	/**
	 * Builds four fonts from the same TTF file, each on its own texture and each loaded right
	 * away: 70 px and 40 px stroked white, 30 px stroked for coin counts, and 70 px plain black.
	 */
	public void LoadFonts()
	{
		FontFactory.setAssetBasePath("font/");



        // The two larger stroke fonts get 1024 by 256 BILINEAR textures, while fontBlack further
        // down uses premultiplied alpha.
        final ITexture mainFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 1024, 256, TextureOptions.BILINEAR);
        final ITexture smallFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 1024, 256, TextureOptions.BILINEAR);
        // A 256 by 256 texture is enough for the 30 px coin font.
        final ITexture coinFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR);

		font = FontFactory.createStrokeFromAsset(activity.getFontManager(), mainFontTexture, activity.getAssets(), "font.ttf", 70f, true, Color.WHITE_ABGR_PACKED_INT, 2, Color.BLACK_ABGR_PACKED_INT);
		font.load();
		// Same white-with-black-stroke style as font, but at 40 px with a 1 px stroke.
		fontSmall = FontFactory.createStrokeFromAsset(activity.getFontManager(), smallFontTexture, activity.getAssets(), "font.ttf", 40f, true, Color.WHITE_ABGR_PACKED_INT, 1, Color.BLACK_ABGR_PACKED_INT);
		fontSmall.load();

		fontCoinShop = FontFactory.createStrokeFromAsset(activity.getFontManager(), coinFontTexture, activity.getAssets(), "font.ttf", 30f, true, Color.WHITE_ABGR_PACKED_INT, 1, Color.BLACK_ABGR_PACKED_INT);
		fontCoinShop.load();


		final ITexture blackFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// createFromAsset rather than createStrokeFromAsset, so there is no outline, only a black
		// fill.
		fontBlack = FontFactory.createFromAsset(activity.getFontManager(), blackFontTexture, activity.getAssets(), "font.ttf", 70f, true, Color.BLACK_ABGR_PACKED_INT);
		fontBlack.load();
	}

	/**
	 * Only the graphics step does work; the audio and font methods are empty.
	 */
	public void loadLevelSelectResources()
	{
		loadLevelSelectGraphics();
		loadLevelSelectAudio();
		loadLevelSelectFonts();
	}
	/**
	 * Reloads the atlas that loadLevelSelectGraphics created, without rebuilding it. Before the
	 * first loadLevelSelectGraphics call the field is null.
	 */
	public void loadLevelSelect()
	{
		levelSelectTextureAtlas.load();
	}

	/**
	 * Builds the atlas for buttons used across several scenes and loads it.
	 */
	public void loadSharedGraphics()
	{
		// One 1024 by 1024 bilinear atlas holds all the shared buttons.
		sharedTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

        confirmbutton_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.sharedTextureAtlas, this.activity, "button_confirm.png", 2, 1);
        cancelbutton_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.sharedTextureAtlas, this.activity, "button_cancel.png", 2, 1);

		// A 1 by 2 layout means the two button frames are stacked vertically rather than side by
		// side.
		button_back_shop_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.sharedTextureAtlas, this.activity, "button_back_shop.png", 1, 2 );
		button_buy_shop_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.sharedTextureAtlas, this.activity, "button_buy_shop.png", 1, 2 );

		achievements_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.sharedTextureAtlas, this.activity, "achievements_button.png", 3, 1);
		leaderboards_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.sharedTextureAtlas, this.activity, "leaderboards_button.png", 3, 1);

		store_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.sharedTextureAtlas, this.activity, "store_button.png", 2, 1);
		store_small_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.sharedTextureAtlas, this.activity, "storeSmall_button.png", 2, 1);

		// Ten store icons in a 5 by 2 grid.
		storeIcons = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.sharedTextureAtlas, this.activity, "store_icons.png", 5, 2);

		btn_ok_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.sharedTextureAtlas, this.activity, "btn_ok.png", 2, 1);

		try
		{
            // Arguments 0, 1, 1: no border, 1 px between images and 1 px padding around each one.
            // This keeps bilinear sampling from bleeding neighbouring images into a region's edge.
            this.sharedTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 1));
            this.sharedTextureAtlas.load();
        }
        catch (final TextureAtlasBuilderException e)
        {
            // Debug.e only logs; the load call is skipped, so the shared buttons stay off the GPU.
            Debug.e(e);
        }
	}

	/**
	 * Creates a fresh level-select atlas on each call, then packs and loads it.
	 */
	public void loadLevelSelectGraphics()
	{
		levelSelectTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
		// The level-select file names are resolved under gfx/level_select/.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/level_select/");

        blank_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelSelectTextureAtlas, this.activity, "blank_button.png", 3, 1);
		back_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.levelSelectTextureAtlas, this.activity, "button_prev.png", 2, 1);
		change_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelSelectTextureAtlas, this.activity, "changearrow.png", 2, 1);
		resetlevels_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelSelectTextureAtlas, this.activity, "reset_button.png", 2, 1);

		// Three star states stacked in one column.
		stars_levelselect_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelSelectTextureAtlas, this.activity, "stars.png", 1, 3);

		castle_lvlselect_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.levelSelectTextureAtlas, this.activity, "castle.png");

		try
		{
			this.levelSelectTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 1));
			this.levelSelectTextureAtlas.load();
		}
		catch (final TextureAtlasBuilderException e)
		{
			Debug.e(e);
		}
	}

	public void loadLevelSelectAudio()
	{
	}

	public void loadLevelSelectFonts()
	{
	}

	/**
	 * Takes the atlas off the GPU but keeps the object, so loadLevelSelect can load it again
	 * without re-reading files. System.gc is only a request to the VM.
	 */
	public void unloadLevelSelectTextures()
	{
		levelSelectTextureAtlas.unload();
		System.gc();
	}
	/**
	 * Passes the level number on to loadGameGraphics, which uses it to choose the boss sheet and
	 * background; the font and audio steps have empty bodies.
	 */
	public void loadGameResources(int lvl)
	{
		loadGameGraphics(lvl);
		loadGameFonts();
		loadGameAudio();
	}

	/**
	 * Creates a new menu atlas, cuts the menu images into it, then packs and loads it.
	 */
	public void loadMenuGraphics()
	{
		menuTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/menu/");

		sound_adjust_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.menuTextureAtlas, this.activity, "sound_adjust_screen.png");

		play_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.menuTextureAtlas, this.activity, "play_big.png");
		rate_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.menuTextureAtlas, this.activity, "menu_rate.png");
		exit_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.menuTextureAtlas, this.activity, "menu_exit.png");
		// A single-tile sheet wrapped as a tiled region.
		menu_effects_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.menuTextureAtlas, this.activity, "menu_effects.png", 1, 1);

		sound_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.menuTextureAtlas, this.activity, "menu_sound.png");

		slider_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.menuTextureAtlas, this.activity, "slider_button.png", 2, 1);

		// Six tiles in a 3 by 2 grid.
		text_jungle_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.menuTextureAtlas, this.activity, "text_jungle.png", 3, 2);

		try
		{
            this.menuTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 1));
            this.menuTextureAtlas.load();
        }
        catch (final TextureAtlasBuilderException e)
        {
            Debug.e(e);
        }
	}

	private void loadMenuAudio()
	{
	}


	private void loadMenuFonts()
	{
	}

	/**
	 * Packs the shared game atlases only when they do not yet exist and otherwise reloads them. It
	 * then adds the boss sheet for lvl to gameTextureAtlas6, and rebuilds gameTextureAtlas4 only
	 * when lvl needs a different background set than the one loaded last. The steps run in that
	 * order on every call.
	 */
	private void loadGameGraphics(int lvl)
	{
        // if first call create atlas and load on it else load only already created atlas
        if(gameTextureAtlas==null && gameTextureAtlas2==null && gameTextureAtlas3==null){
			// Sizes range from 2048 by 2048 for the two main atlases down to 1024 by 512 for atlas
			// 7, all bilinear.
			gameTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 2048, 2048, TextureOptions.BILINEAR);
			gameTextureAtlas2 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 2048, 2048, TextureOptions.BILINEAR);
			gameTextureAtlas3 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 2048, 1024, TextureOptions.BILINEAR);
			gameTextureAtlas4 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
			gameTextureAtlas5 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
			gameTextureAtlas6 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
			gameTextureAtlas7 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 512, TextureOptions.BILINEAR);
			// The small atlas with DEFAULT options that holds only the destroyable-block sheet.
			gameTextureAtlasDefault = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 256, 512, TextureOptions.DEFAULT);

			// Every game file name below, and the boss and background files later in this method,
			// are read relative to gfx/game/.
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/");

			bonus_block_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "bonusblock.png", 6, 1);
			// Goes into gameTextureAtlasDefault rather than the main atlas.
			destroyblock_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlasDefault, activity, "destroyblock_new.png", 3,3);
			stand_destroyblock_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "stand_dest_block.png", 3, 1);
			mushroom_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "mushroom.png");

			baloon_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "baloon.png");

            underground_bonus_back_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "underground_bonus_back.png");

			flower_shot_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity,  "flower_shot.png", 4, 1);


			bonus_star_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "bstar.png", 5, 1);
			coin_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "coin.png", 8, 1);

			info_jump_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "info_jump.png");

			diamond_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "diamond.png", 2, 1);
			flame_bullet_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "flame_bullet.png", 4, 1);


			clouds_bonus_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "clouds_bonus.png", 2, 1);

			// The sea strip gets its own 16 by 512 atlas with REPEATING_BILINEAR, so a sprite can
			// tile it by texture wrapping. It sits at 0,0 with no packing and is loaded
			// immediately.
			BitmapTextureAtlas seaBackTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), 16, 512, TextureOptions.REPEATING_BILINEAR);
			sea_back_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(seaBackTextureAtlas, activity, "sea_back.png",0,0);
			// This atlas is local, so the only handle left to it is sea_back_region's texture.
			seaBackTextureAtlas.load();

			// Five platform variants stacked in one column.
			platforms_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "platforms_2.png", 1, 5);

            platform_circle_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "platform_circle.png");
            swim_bubble_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "swim_bubble.png");
			title_continue_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "title_continue.png");

			btn_watch_video_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "btn_watchvideo.png",2,1);
			button_50_coin_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "btn_50_coin.png",2,1);

			button_invite_friend_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "btn_invite_friend.png",2,1);

			plus_coins_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "plus_coins_button.png", 2, 1);

			resume_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, this.activity, "resume_button.png", 2, 1);

			list_more_game_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, this.activity, "list_more_game.png", 3, 2);

			restart_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, this.activity, "restart_button.png", 2, 1);
			// Placed in gameTextureAtlas2, together with the trampoline and most of the enemies
			// below.
			selectlevel_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, this.activity, "selectlevel_button.png", 2, 1);

			complete_stars_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "star.png", 2, 1);

			trampoline_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, this.activity, "trampoline.png", 1, 3);


			bg_dialog_win_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "bg_dialog_win.png");
			bg_dialog_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "bg_dialog.jpg");

			title_completed_level_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, this.activity, "title_completed_level.png");
			title_level_failed_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, this.activity, "title_level_failed.png");
			title_pause_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, this.activity, "title_pause.png");

			title_victory_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, this.activity, "title_victory.png");

			round_effects_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, this.activity, "round_effects.png");

			status_player_died_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, this.activity, "status_player_died.png");
			status_player_pause_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, this.activity, "status_player_pause.png");


			beetle_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "beetle.png", 7, 1);

			// Goes into gameTextureAtlas5 along with the chains, cactus, saw and flag sheets.
			snowball_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas5, activity, "snowball.png", 1, 1);

			egg_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "egg.png", 2, 1);

			frog_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "frog.png", 5, 1);

			spider_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "spider.png", 3,1);

			cannon_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas,this.activity, "cannon.png", 4, 1);
			falling_block_enemy_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "fall_block_enemy.png", 3, 2);


			flying_fish_enemy_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "flying_fish.png", 2, 1);

			snail_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "snail.png", 5, 1);

			vbird_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "vbird.png", 5, 1);

			sea_bomb_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, this.activity,  "sea_bomb.png", 5, 1);
			sea_fish_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, this.activity,  "sea_fish.png", 6, 1);

			crab_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, this.activity, "crab.png", 6, 1);
			octopus_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2,this.activity,  "octopus.png", 3, 1);
			bee_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "bee.png", 5, 1);
			house_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas2, this.activity, "castle_finish.png");
			ani_fire_house_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, this.activity, "ani_fire.png", 3, 1);

			hedgehog_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, this.activity, "hedgehog.png", 4, 1);
			turtle_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, this.activity, "turtle.png", 5, 1);
			// 2 columns by 6 rows, giving twelve frames.
			bird_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, this.activity, "bird.png", 2, 6);

			// controls
			jump_arrow_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "jump_arrow.png", 2, 1);
			down_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "down_button.png", 2, 1);
			shot_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "shot_button.png", 2, 1);

			// The touch controls that show on screen during play share gameTextureAtlas3 with the
			// player sheet.
			dpad = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas3, this.activity, "d_pad.png");
			dpad_button = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas3, this.activity, "dpad_button.png", 2, 1);

			// 14 by 4 frames; the player sheet takes most of the 2048 by 1024 atlas 3.
			player_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas3, this.activity, "player_max.png", 14, 4);
			pause_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas3, this.activity, "pause_button.png", 2, 1);

			rate_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas3, this.activity, "btn_rate.png", 2, 1);
			more_game_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas3, this.activity, "btn_game.png", 2, 1);
            arrow150_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas3, this.activity, "arrow_150.png", 2, 1);

			bg_time = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas3, this.activity, "bg_time.png");
			bg_coin = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas3, this.activity, "bg_coin.png");

			chain_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas5, this.activity, "chain.png");
			chain2_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas5, this.activity, "chain2.png");

			// A single-tile sheet in gameTextureAtlas5.
			boss_bone_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas5, activity, "boss_bone.png", 1, 1);
			cactus_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas5, this.activity, "cactus.png", 5, 1);
			saw_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas5, activity, "saw.png", 1, 1);

			flag1_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas3, this.activity, "flag_stand.png");
			flag2_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas5, activity, "flag_waving2.png", 2, 1);

			fireball_enemy_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas5, this.activity, "castle_fireball.png", 4, 1);
			// The only image in gameTextureAtlas7.
			background_under_bonus = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas7, this.activity, "background_under_bonus.png");


			try
            {
				// Each atlas is built and then loaded in turn. Atlases 4 and 6 are left out here
				// because their regions are added later in this method according to lvl.
				gameTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 1));
                gameTextureAtlas.load();

				gameTextureAtlas2.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 1));
				gameTextureAtlas2.load();

				gameTextureAtlas3.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 1));
				gameTextureAtlas3.load();



				gameTextureAtlas5.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 1));
				gameTextureAtlas5.load();

				// No spacing or padding is needed, since this atlas holds a single image.
				gameTextureAtlas7.build(new BlackPawnTextureAtlasBuilder<>(0, 0, 0));
				gameTextureAtlas7.load();

				gameTextureAtlasDefault.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 1));
				gameTextureAtlasDefault.load();

            }
            catch (final TextureAtlasBuilderException e)
            {
                // A packing failure jumps here and skips every later build and load in the block.
                // For example, if atlas 2 fails, atlases 3, 5, 7 and the default atlas stay
                // unloaded.
                Debug.e(e);
            }
        }else{
			// Later calls reload atlases 1 to 3 without rebuilding them; the regions cut on the
			// first call keep their positions.
			gameTextureAtlas.load();
			gameTextureAtlas2.load();
			gameTextureAtlas3.load();
		}

		// The boss sheet depends on the level range: up to 20 uses boss1 (5 by 2), 21 to 40 uses
		// boss2 (4 by 2), 41 to 60 uses boss3 (4 by 2), and above 60 uses boss4 (3 by 4). For
		// example, lvl 35 selects boss2.png.
		if(lvl<=20){
			skeleton_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas6, this.activity, "boss1.png", 5, 2);
		}else if(lvl>20 && lvl<=40){
			skeleton_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas6, this.activity, "boss2.png", 4, 2);
		}else if(lvl>40 && lvl<=60){
			skeleton_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas6, this.activity, "boss3.png", 4, 2);
		}else if(lvl>60){
			skeleton_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas6, this.activity, "boss4.png", 3, 4);
		}

        try{
            // Arguments 0, 1, 0: 1 px between images but no padding, unlike the 0, 1, 1 used for
            // the other game atlases.
            gameTextureAtlas6.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 0));
            gameTextureAtlas6.load();
        } catch (final TextureAtlasBuilderException e)
        {
            Debug.e(e);
        }
		// Records whether this call added background regions, which decides below between
		// rebuilding atlas 4 and only reloading it.
		boolean loadednewback = false;
		// Multiples of ten are tested before the ranges, so they always get the castle background.
		// For example, lvl 20 gives castle (code 7), while lvl 19 and lvl 21 give desert (1) and
		// rainforest (2). A lvl above 80 that is not a multiple of ten matches no branch and keeps
		// the previous set.
		if(lvl%10==0){
			// The codes 7, 1, 2, 4 and 5 identify the set already in atlas 4, so consecutive
			// levels of the same theme skip re-reading the images.
			if(loadedBackground!=7){
				// Emptying the list before adding keeps it to the current theme's one or two
				// regions.
				backgroundRegions.clear();
				backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_castle.png"));
				loadedBackground = 7;
				loadednewback = true;
			}
		}else if(lvl<=20){
			if(loadedBackground!=1){
				backgroundRegions.clear();
				backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_desert1.png"));
				backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_desert2.png"));
				loadedBackground = 1;
				loadednewback = true;
			}
		}else if(lvl>20 && lvl<=40){
			if(loadedBackground!=2){
				backgroundRegions.clear();
				backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_rainforest1.png"));
				backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_rainforest2.png"));
				loadedBackground = 2;
				loadednewback = true;
			}
		}else if(lvl>40 && lvl<=60){
			if(loadedBackground!=4){
				backgroundRegions.clear();
				backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_wildwest1.png"));
				backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_wildwest2.png"));
				loadedBackground = 4;
				loadednewback = true;
			}
		}else if(lvl>60 && lvl<=80){
			if(loadedBackground!=5){
				backgroundRegions.clear();
				backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_lavacave1.png"));
				backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_lavacave2.png"));
				loadedBackground = 5;
				loadednewback = true;
			}
		}
		// A new set means atlas 4 has new regions to place, so it is packed again before loading.
		if(loadednewback){
			try{
				// Backgrounds are packed with no spacing or padding.
				gameTextureAtlas4.build(new BlackPawnTextureAtlasBuilder<>(0, 0, 0));
				gameTextureAtlas4.load();
				L.e("asd","loaded new back");
			} catch (final TextureAtlasBuilderException e)
			{
				Debug.e(e);
			}
		}else{
			L.e("asd","old back");
			gameTextureAtlas4.load();
		}


	}
	/**
	 * Starts at 0, which matches no theme code, so the first loadGameGraphics call always adds a
	 * background set.
	 */
	private int loadedBackground = 0;
	private void loadGameFonts()
	{
	}

	private void loadGameAudio()
	{
	}

	public void unloadGameTextures()
	{
	}

	/**
	 * Loads the splash image and the running-player strip for the startup screen;
	 * unloadSplashScreen reverses both.
	 */
	public void loadSplashScreen()
	{
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// The splash image is placed at the origin of a 197 by 40 atlas, so no build step is
		// needed.
		splashTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), 197, 40, TextureOptions.BILINEAR);
		splash_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(splashTextureAtlas, activity, "splash.png", 0, 0);

		splashTextureAtlas.load();

		// A 2048 by 256 atlas holding only the 13-frame running strip used while loading.
		buildableBitmapTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 2048, 256, TextureOptions.BILINEAR);
		player_run_loading_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(buildableBitmapTextureAtlas, activity, "player_run.png", 13, 1);
		try
        {
			// 1 px spacing and padding between images, matching the other bilinear atlases.
			buildableBitmapTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 1));
        }
        catch (final TextureAtlasBuilderException e)
        {
            e.printStackTrace();
        }

		// The load call sits after the try, so it runs even if packing threw.
		buildableBitmapTextureAtlas.load();
	}
	/**
	 * Set by loadSplashScreen and set back to null by unloadSplashScreen.
	 */
	public ITiledTextureRegion player_run_loading_region;
	/**
	 * Must follow loadSplashScreen, because it dereferences both atlases. It also sets them to
	 * null, so a second call before another loadSplashScreen throws a NullPointerException.
	 */
	public void unloadSplashScreen()
	{
		splashTextureAtlas.unload();
		splash_region = null;
		splashTextureAtlas = null;

		buildableBitmapTextureAtlas.unload();
		buildableBitmapTextureAtlas = null;
        player_run_loading_region = null;

		System.gc();
	}

	/**
	 * Keeps menuTextureAtlas so loadMenuTextures can bring it back without re-reading files.
	 */
	public void unloadMenuTextures()
	{
		menuTextureAtlas.unload();
		System.gc();
	}
	/**
	 * Needs loadMenuGraphics to have run once, since only that method creates the atlas.
	 */
	public void loadMenuTextures()
	{
		menuTextureAtlas.load();
	}

	/**
	 * Posts the teardown to the UI thread and returns at once, so the bodies are still alive when
	 * the caller continues.
	 */
	public void unloadPhysics(final PhysicsWorld physicsWorld)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Bodies are destroyed one by one through the world's own iterator.
				Iterator<Body> allMyBodies = physicsWorld.getBodies();
				Body currentBody;
				while (allMyBodies.hasNext())
				{
					currentBody = allMyBodies.next();
					try
					{
						// Each destroy has its own try, so one body that throws does not stop the
						// others from being destroyed.
						physicsWorld.destroyBody(currentBody);
					}
					catch (Exception e)
					{
						L.e("Physics", "DestroyBody exception: \n" + e.toString());
					}
				}

				// Forces and physics connectors are cleared and the world is reset before dispose,
				// because the world cannot be used after dispose.
				physicsWorld.clearForces();
                physicsWorld.clearPhysicsConnectors();
				physicsWorld.reset();
				physicsWorld.dispose();

				System.gc();
			}
		});
	}

	/**
	 * Posts scene teardown to the UI thread; every exception inside is caught and ignored, so a
	 * failing step does not surface to the caller.
	 */
	public void unloadScene(final Scene scene)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
                try
                {
                    for (int i = scene.getChildCount() - 1; i >= 0; i--)
                    {
                        // Each child is detached and disposed separately, so one throwing child
                        // does not end the loop. The loop runs from the last child, so a detach
                        // does not shift a child that is still to come.
                        try
                        {
                            IEntity e =  scene.getChildByIndex(i);
                            e.detachSelf();
                            e.dispose();
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                }
                catch (Exception ex)
                {
                }
                // The scene's own touch areas, child scene, modifiers, handlers and children are
                // cleared before it detaches itself and is disposed. An exception at any step
                // skips the steps after it, including dispose and the GC request.
                try
                {
                	scene.clearTouchAreas();
					scene.clearChildScene();
					scene.clearEntityModifiers();
					scene.clearUpdateHandlers();
					scene.detachChildren();
					scene.detachSelf();
					scene.back();
					scene.dispose();

					System.gc();
                }
                catch (Exception ex)
                {
                }
			}
		});
	}

	/**
	 * Unloads the texture of each tileset in the map on the caller's thread; the map object itself
	 * is left untouched.
	 */
	public void unloadTMXMap(final TMXTiledMap tmxMap)
	{
        for (TMXTileSet ts : tmxMap.getTMXTileSets())
        {
            ts.getTexture().unload();
        }
	}

	/**
	 * Assigns through getInstance, which is the same object as this, since only one instance
	 * exists.
	 */
	public void setGameScene(GameScene s)
	{
		getInstance().gameScene = s;
	}

	// ---------------------------------------------
	// GETTERS AND SETTERS
	// ---------------------------------------------

	public static ResourcesManager getInstance()
	{
		// The instance is created during static initialisation, so it exists before prepareManager
		// fills in its handles.
		return INSTANCE;
	}
}
