/*
 * Base for the game's screens: sizes a world camera and a HUD camera from the display's aspect
 * ratio and points the game's shared batches and hudStage at them. Every input event is forwarded
 * to hudStage. Subclasses build their HUD in buildStage and may override init, which show runs
 * after taking input. Back, Escape and Delete exit the app unless a subclass overrides keyDown.
 */
package com.symenia.games.blocksandshapes.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.symenia.games.blocksandshapes.BlocksAndShapesGame;

public class Screen implements com.badlogic.gdx.Screen, InputProcessor {
    public BlocksAndShapesGame game;
    public OrthographicCamera camera;
    public OrthographicCamera hudCamera;
    public float screenWidth;
    public float screenHeight;
    public float hudWidth;
    public float hudHeight;
    public int screenDensity;
    public Viewport viewport;
    public Viewport hudViewport;

    public Screen(BlocksAndShapesGame game) {
        this.game = game;
        
        // Smaller HUD on low-resolution screens
        if (Gdx.graphics.getWidth() <= 480) {
            // E.g. on a 480x800 display the world is 720 by 1200 units and the HUD 480 by 800, so
            // HUD units map one to one onto pixels.
            this.setScreenWidth(720f);
            this.setHudWidth(480f);
        } else {
            this.setScreenWidth(720f);
            this.setHudWidth(720f);
        }

        // Lets the Android back key reach keyDown instead of leaving the app by default.
        Gdx.input.setCatchBackKey(true);
    }

    /**
     * Height follows from the display's aspect ratio so units stay square; e.g. on 1080x1920 the
     * ratio is 0.5625, so 720 wide gives 1280 high. The camera is centred at half the size so
     * world (0,0) is the bottom-left corner.
     */
    public void setScreenWidth(float screenWidth) {
        float screenRatio = ((float) Gdx.graphics.getWidth()) / ((float) Gdx.graphics.getHeight());
        this.screenWidth = screenWidth;
        this.screenHeight = (this.screenWidth / screenRatio);
        camera = new OrthographicCamera(this.screenWidth, this.screenHeight);
        camera.position.set(this.screenWidth / 2, this.screenHeight / 2, 0);
        camera.update();
        // game.polyBatch, game.batcher and game.shapeRenderer must already exist before any screen
        // is constructed.
        game.polyBatch.setProjectionMatrix(camera.combined);
        // Disposes and replaces game.shapeRenderer on every call, which means on every screen
        // construction.
        game.shapeRenderer.dispose();
        game.shapeRenderer = new ShapeRenderer();
        game.batcher.setProjectionMatrix(camera.combined);
        game.shapeRenderer.setProjectionMatrix(camera.combined);
        viewport = new FillViewport(this.screenWidth, this.screenHeight, camera);
    }

    public void setHudWidth(float hudWidth) {
        float screenRatio = ((float) Gdx.graphics.getWidth()) / ((float) Gdx.graphics.getHeight());
        this.hudWidth = hudWidth;
        this.hudHeight = (this.hudWidth / screenRatio);
        hudCamera = new OrthographicCamera(this.hudWidth, this.hudHeight);
        hudCamera.position.set(this.hudWidth / 2, this.hudHeight / 2, 0);
        hudCamera.update();
        hudViewport = new FillViewport(this.hudWidth, this.hudHeight, hudCamera);
        // hudStage is shared by all screens, so each newly constructed screen replaces its
        // viewport with its own.
        game.hudStage.setViewport(hudViewport);
    }

    public void buildStage() {
    }

    public void init() {
    }

    @Override
    public void render(float delta) {
        Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public void resize(int width, int height) {
        // FillViewport keeps the aspect ratio and fills the window; since the world sizes come
        // from the aspect ratio at construction, cropping appears only if the window's ratio later
        // changes.
        viewport.update(width, height);
        hudViewport.update(width, height);
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(this);
        init();
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        // Restores back-key catching, input focus and the white clear colour when the app returns
        // to the foreground.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setInputProcessor(this);
        Gdx.graphics.getGL20().glClearColor(1f, 1f, 1f, 1f);
    }

    @Override
    public void dispose() {
    }

    /**
     * Convert banner image pixels to corresponding screen size units.
     */
    public void bannerLoaded(int bannerWidth, int bannerHeight) {
        // Scales each axis by HUD units per pixel; e.g. a 150-pixel banner on a 1920-pixel-high
        // display with hudHeight 1280 becomes 100 units. Nothing is stored while Gdx.graphics is
        // null.
        if (Gdx.graphics != null) {
            game.bannerManager.bannerWidth = bannerWidth * hudWidth / Gdx.graphics.getWidth();
            game.bannerManager.bannerHeight = bannerHeight * hudHeight / Gdx.graphics.getHeight();
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        game.hudStage.keyDown(keycode);
        if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK || keycode == Input.Keys.DEL) {
            Gdx.app.exit();
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        game.hudStage.keyUp(keycode);
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        game.hudStage.keyTyped(character);
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        game.hudStage.touchDown(screenX, screenY, pointer, button);
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        game.hudStage.touchUp(screenX, screenY, pointer, button);
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        game.hudStage.touchDragged(screenX, screenY, pointer);
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        game.hudStage.mouseMoved(screenX, screenY);
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        game.hudStage.scrolled(amountX, amountY);
        return false;
    }

    /**
     * Pixels per world unit across the width, e.g. 1080 / 720 = 1.5.
     */
    public float getScale() {
        return (Gdx.graphics.getWidth() / screenWidth);
    }
}
