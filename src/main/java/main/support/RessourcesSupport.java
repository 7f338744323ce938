/*
 * Loads images from the classpath when the class initialises; RES is declared first because static
 * fields initialise in order and the image fields call through it.
 */
package main.support;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Images read from the classpath.
 */
public class RessourcesSupport {

	public static final RessourcesSupport RES = new RessourcesSupport();
	public static final Image CHAT_ICON = RES.getImageIcon("img/chat/icon.gif").getImage();
	public static final Image NORTH = RES.getImageIcon("img/chat/north.gif").getImage();

	/**
	 * Returns the icon at that path on the classpath.
	 */
	public ImageIcon getImageIcon(String path) {
		return new ImageIcon(RessourcesSupport.class.getClassLoader().getResource(path));
	}
}
