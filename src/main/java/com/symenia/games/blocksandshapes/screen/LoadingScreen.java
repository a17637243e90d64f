/*
 * Plays a one-shot skeletal animation on a white background while the game's assets load, then
 * hands off through game.finishedLoadingAssets. The hand-off waits until loading is complete and
 * the animation has reached its end. The constructor sets up the animation and starts loading,
 * render advances both each frame, and the animation's complete callback sets the flag that render
 * checks.
 */
package com.symenia.games.blocksandshapes.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.symenia.games.blocksandshapes.BlocksAndShapesGame;

public class LoadingScreen extends Screen {

    /**
     * ANIMATION_FINISHED is set only by the complete callback below; render needs it together with
     * loading progress at 1.
     */
    boolean FIRST_RENDER = true;
    boolean ANIMATION_FINISHED = false;
    boolean MAINSCREEN_LOADED = false;

    private Color bgColor;

    PolygonSpriteBatch polygonSpriteBatch;
    TextureAtlas loadingAtlas;
    SkeletonRenderer skeletonRenderer;
    Skeleton skeleton;
    AnimationState state;

    public LoadingScreen(BlocksAndShapesGame game) {
        super(game);

        bgColor = new Color(1f, 1f, 1f, 1f);

        Gdx.graphics.getGL20().glClearColor(bgColor.r, bgColor.g, bgColor.b, bgColor.a);
        Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        polygonSpriteBatch = new PolygonSpriteBatch();
        skeletonRenderer = new SkeletonRenderer();

        loadingAtlas = new TextureAtlas(Gdx.files.internal("atlas/loading.atlas"));
        SkeletonJson skeletonJson = new SkeletonJson(loadingAtlas);
        SkeletonData skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("atlas/loading.json"));
        skeleton = new Skeleton(skeletonData);
        // Coordinates are in pixels, matching the batch's default projection, so this places the
        // skeleton at the centre of the display.
        skeleton.setPosition(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.5f);

        AnimationStateData stateData = new AnimationStateData(skeletonData);
        state = new AnimationState(stateData);
        // Track 0 with looping off, so the animation plays once and its complete event fires at
        // its end.
        state.setAnimation(0, "animation", false);
        state.addListener(new AnimationState.AnimationStateListener() {

            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                ANIMATION_FINISHED = true;
            }

            @Override
            public void start(AnimationState.TrackEntry entry) {
            }

            @Override
            public void end(AnimationState.TrackEntry entry) {
            }

            @Override
            public void dispose(AnimationState.TrackEntry entry) {
            }

            @Override
            public void interrupt(AnimationState.TrackEntry entry) {
            }

        });

        // Loading starts here, and render then drives it with one update call per frame.
        game.assetManager.loadAssets();
    }

    @Override
    public void render(float delta) {
        // Nothing is drawn on the first frame
        if (!FIRST_RENDER) {
            Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT);

            state.update(delta);
            state.apply(skeleton);
            skeleton.updateWorldTransform();

            polygonSpriteBatch.begin();
            skeletonRenderer.draw(polygonSpriteBatch, skeleton);
            polygonSpriteBatch.end();

            // The hand-off needs both conditions, so a fast load still waits for the animation and
            // a short animation still waits for the load.
            if (game.assetManager.getProgress() < 1) {
                game.assetManager.update();
            } else if (ANIMATION_FINISHED && !MAINSCREEN_LOADED) {
                // When finished, change screen
                Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT);
                game.assetManager.finishLoadingAssets();
                game.finishedLoadingAssets();
            }
        }
        FIRST_RENDER = false;
    }

    @Override
    public void dispose() {
        // Frees the batch and the atlas textures the skeleton drew from.
        polygonSpriteBatch.dispose();
        loadingAtlas.dispose();
    }
}
