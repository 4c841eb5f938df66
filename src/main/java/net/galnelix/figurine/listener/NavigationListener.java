/*
 * Single no-argument callback, sent when navigation is asked for.
 */
package net.galnelix.figurine.listener;

public interface NavigationListener {
	void onNavigate();
}
