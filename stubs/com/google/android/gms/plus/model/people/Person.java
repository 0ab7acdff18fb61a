/*
 * Stand-in for Google Play services' Person: the profile of the signed-in account, with a display
 * name, photo and profile links, and whether it has a Google+ profile; birthday is not shared and
 * gender is "other".
 */
package com.google.android.gms.plus.model.people;

public class Person {

	public static final int GENDER_OTHER = 2;

	public static final class Image {
		private final String url;

		Image(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}

	private final String displayName;
	private final Image image;
	private final String url;
	private final boolean plusUser;

	public Person(String displayName, String imageUrl, String url, boolean plusUser) {
		this.displayName = displayName;
		this.image = new Image(imageUrl);
		this.url = url;
		this.plusUser = plusUser;
	}

	public boolean isPlusUser() {
		return plusUser;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Image getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

	public String getBirthday() {
		return null;
	}

	public int getGender() {
		return GENDER_OTHER;
	}
}
