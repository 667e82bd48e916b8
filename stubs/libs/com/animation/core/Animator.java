// Stand-in for the list-animation library's animator type; the app only makes empty arrays of it.
package com.animation.core;

public abstract class Animator {
}
