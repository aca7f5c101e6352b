package com.fenlavex.zoo2.utils;

import com.badlogic.gdx.math.Matrix4;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.fenlavex.zoo2.Game;
import com.fenlavex.zoo2.interfaces.SpineListener;

/**
 * A skeleton and its animation state. The skeleton stays at its own origin, so bone world
 * positions are relative to the object, and it is drawn moved to x, y.
 */
public class SpineObject extends BaseClass {

	Skeleton skeleton;
	AnimationState state;
	float x, y;
	/**
	 * transform is reused on every draw so that no matrix is allocated per frame. oldTransform
	 * holds the batch matrix until it is put back.
	 */
	Matrix4 transform = new Matrix4(), oldTransform = new Matrix4();

	public SpineObject(Game game, SkeletonData data) {
		// No animation, no crossfade and no listener.
		this(game, data, 0, 0, null, 0, null);
	}

	public SpineObject(Game game, SkeletonData data, float x, float y) {
		this(game, data, x, y, null, 0, null);
	}

	/**
	 * mix is the default crossfade between animations; the listener hears the name of each event.
	 */
	public SpineObject(Game game, SkeletonData data, float x, float y, String animation, float mix, final SpineListener listener) {
		super(game);
		skeleton = new Skeleton(data);
		AnimationStateData stateData = new AnimationStateData(data);
		// This crossfade is used between any two animations that have no mix of their own.
		stateData.setDefaultMix(mix);
		state = new AnimationState(stateData);
		if (listener != null) {
			state.addListener(new AnimationState.AnimationStateAdapter() {
				@Override
				public void event(TrackEntry entry, Event event) {
					listener.onEvent(event.getData().getName());
				}
			});
		}
		// The given animation loops on track 0 from the start.
		if (animation != null) setAnimation(animation, true);
		setPosition(x, y);
	}

	public void update(float delta) {
		// The order matters. Time advances first, then the pose is applied, then world transforms
		// are computed, so bone positions match what is drawn.
		state.update(delta);
		state.apply(skeleton);
		skeleton.updateWorldTransform();
	}

	public void draw() {
		// The batch matrix is saved and restored so that other draws are not shifted. Only the
		// drawing moves by x, y, and bone world positions stay relative to the object.
		oldTransform.set(b.getTransformMatrix());
		b.setTransformMatrix(transform.set(oldTransform).translate(x, y, 0));
		g.renderer.draw(b, skeleton);
		b.setTransformMatrix(oldTransform);
	}

	public void render(float delta) {
		update(delta);
		draw();
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setFlipX(boolean flip) {
		skeleton.setFlipX(flip);
	}

	public boolean getFlipX() {
		return skeleton.getFlipX();
	}

	public Skeleton getSkel() {
		return skeleton;
	}

	/**
	 * A name that the skin does not hold empties the slot.
	 */
	public void setAttachment(String slot, String name) {
		// Checking first turns an unknown name into an empty slot instead of an error from
		// setAttachment.
		skeleton.setAttachment(slot, skeleton.getAttachment(slot, name) == null ? null : name);
	}

	public void setAnimation(String name, boolean loop) {
		// This replaces whatever plays on track 0, crossfading by the mix.
		state.setAnimation(0, name, loop);
	}

	public void addAnimation(String name, boolean loop) {
		// The animation is queued on track 0 after the current entry.
		state.addAnimation(0, name, loop, 0);
	}

	public void clearAnimations() {
		// Clearing the tracks leaves the last pose on the bones, so the setup pose resets them.
		state.clearTracks();
		skeleton.setToSetupPose();
	}

	/**
	 * True while an animation is still playing: a looping one, or one not yet complete.
	 */
	public boolean active() {
		TrackEntry entry = state.getCurrent(0);
		// A null entry means nothing was set or the tracks were cleared. A finished entry with
		// another one queued still counts as active.
		return entry != null && (entry.getLoop() || !entry.isComplete() || entry.getNext() != null);
	}
}
