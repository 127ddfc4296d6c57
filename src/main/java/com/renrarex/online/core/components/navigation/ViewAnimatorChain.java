/*
 * Collects ViewPropertyAnimator instances through a chainable add and starts them together with
 * startAll, in the order they were added. The list is never cleared, so every later startAll
 * starts all of them again.
 */
package com.renrarex.online.core.components.navigation;

import android.view.ViewPropertyAnimator;

import java.util.ArrayList;

public class ViewAnimatorChain
{
	private final ArrayList<ViewPropertyAnimator> animators = new ArrayList<>();

//-------------------------------------------------------------------------------------------------

	public void startAll()
	{
		for(ViewPropertyAnimator animator : this.animators)
		{
			animator.start();
		}
	}

//-------------------------------------------------------------------------------------------------

	public ViewAnimatorChain add(ViewPropertyAnimator animator)
	{
		this.animators.add(animator);
		return this;
	}
}
