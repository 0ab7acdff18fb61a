/*
 * Keeps a list of up to five emergency phone numbers in five slots: slot 1 is always shown and
 * slots 2 to 5 appear as numbers are added. onCreate fills the slots from
 * SettingsFragment.mArrayEmergencyNumber. The add controls open the system phone picker, and
 * onActivityResult hands the returned Uri to a loader. onLoadFinished reads the number and places
 * it in the first hidden slot. Delete buttons only hide a slot after the user confirms. onStop
 * joins the numbers of shown, non-empty slots with commas and writes them back to the shared
 * static array, so the next onCreate sees the list with no gaps.
 */
package com.lorvidex.smart.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Implements the loader callbacks so the picked contact is queried through a CursorLoader, which
 * runs the query in the background and reports the cursor back to onLoadFinished on the main
 * thread.
 */
public class Accident_Alert extends Activity implements LoaderManager.LoaderCallbacks<Cursor> {

	RelativeLayout accidentNo1 = null;
	RelativeLayout accidentNo2 = null;
	RelativeLayout accidentNo3 = null;
	RelativeLayout accidentNo4 = null;
	RelativeLayout accidentNo5 = null;
	EditText editTextaccidentNo1;
	EditText editTextaccidentNo2;
	EditText editTextaccidentNo3;
	EditText editTextaccidentNo4;
	EditText editTextaccidentNo5;
	ImageView addButton;
	/**
	 * Holds the number read by onLoadFinished until it is placed; the placing code sets it to null
	 * once it lands in a slot or matches a shown slot, and null means there is nothing to place.
	 */
	String number;
	/**
	 * Request code given to the picker and checked in onActivityResult, so only the picker's
	 * result starts a query.
	 */
	final int PICK_CONTACT = 11;
	Cursor phonesCursor = null;
	/**
	 * Set in onActivityResult and cleared in onLoadFinished once loader 1 has been destroyed.
	 */
	LoaderManager mloaderManger = null;
	/**
	 * Gives the anonymous listeners a Context, because inside them this refers to the listener
	 * rather than the activity.
	 */
	Activity act;
	/**
	 * Typeface applied to every slot field and label on this screen.
	 */
	Typeface face;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById call, or those lookups return null.
		setContentView(R.layout.accident_alert);

		act=this;

		face = ZENE.face;

		editTextaccidentNo1 = (EditText) findViewById(R.id.etAccidentNumber1);
		editTextaccidentNo1.setEnabled(false);
		editTextaccidentNo1.setTypeface(face);

		accidentNo1 = (RelativeLayout) findViewById(R.id.rlAccidentAlarmSetNumberView1);
		accidentNo2 = (RelativeLayout) findViewById(R.id.rlAccidentAlarmSetNumberView2);
		accidentNo3 = (RelativeLayout) findViewById(R.id.rlAccidentAlarmSetNumberView3);
		accidentNo4 = (RelativeLayout) findViewById(R.id.rlAccidentAlarmSetNumberView4);
		accidentNo5 = (RelativeLayout) findViewById(R.id.rlAccidentAlarmSetNumberView5);

		// Each slot's EditText is looked up inside its own row layout, so hiding a row also hides
		// its field from isShown checks.
		editTextaccidentNo1 = (EditText) accidentNo1
				.findViewById(R.id.etAccidentNumber1);
		editTextaccidentNo2 = (EditText) accidentNo2
				.findViewById(R.id.etAccidentNumber2);
		editTextaccidentNo3 = (EditText) accidentNo3
				.findViewById(R.id.etAccidentNumber3);
		editTextaccidentNo4 = (EditText) accidentNo4
				.findViewById(R.id.etAccidentNumber4);
		editTextaccidentNo5 = (EditText) accidentNo5
				.findViewById(R.id.etAccidentNumber5);

		TextView txtAddAnother = (TextView) findViewById(R.id.txtAddAnother);
		txtAddAnother.setTypeface(face);
		// Opens the picker under the same rule as the add icon below, so either control can add a
		// number while room remains.
		txtAddAnother.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The contact picker is opened only while one of slots 2 to 5 is hidden; a slot
				// deleted below a visible slot 5 is free again.
				if (!(accidentNo2.isShown() && accidentNo3.isShown() && accidentNo4.isShown() && accidentNo5.isShown())) {
					Intent pickContact = new Intent(Intent.ACTION_PICK,
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
					// The picker's answer returns through onActivityResult tagged with
					// PICK_CONTACT.
					startActivityForResult(pickContact, PICK_CONTACT);
				} else {
					Toast.makeText(act,"Can't add more then 5 numbers..!!", Toast.LENGTH_LONG).show();
				}
			}
		});

		// Slots 2 to 5 start hidden, and the block that reads the stored array reveals one slot
		// per stored number.
		accidentNo2.setVisibility(View.GONE);
		accidentNo3.setVisibility(View.GONE);
		accidentNo4.setVisibility(View.GONE);
		accidentNo5.setVisibility(View.GONE);
		addButton = (ImageView) findViewById(R.id.addcontact);
		// The icon starts invisible and disabled, so it gets no touches or clicks until it is made
		// visible and enabled. Its image is still switched between the plus and dimmed plus icons
		// as slot 5 is filled and freed.
		addButton.setVisibility(View.INVISIBLE);
		addButton.setEnabled(false);
		addButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {

				// Gives a pressed highlight on down and clears it on up or cancel.
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.color.VeryLightGrey);

					break;

				case MotionEvent.ACTION_UP:
					v.setBackgroundResource(R.color.Transparent_bg);

					break;

				case MotionEvent.ACTION_CANCEL:
					v.setBackgroundResource(R.color.Transparent_bg);

					break;
				}

				// Returning false leaves the event unconsumed, so the click listener registered
				// next still fires.
				return false;

			}
		});

		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!(accidentNo2.isShown() && accidentNo3.isShown() && accidentNo4.isShown() && accidentNo5.isShown())) {
					Intent pickContact = new Intent(Intent.ACTION_PICK,
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
					startActivityForResult(pickContact, PICK_CONTACT);
				} else {
					Toast.makeText(act,"Can't add more then 5 numbers..!!", Toast.LENGTH_LONG).show();
				}

			}
		});

		// Delete Contact 2 start

		View deleteContact2 = findViewById(R.id.deletecontact2);

		deleteContact2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.color.VeryLightGrey);

					break;

				case MotionEvent.ACTION_UP:
					v.setBackgroundResource(R.color.Transparent_bg);

					break;

				case MotionEvent.ACTION_CANCEL:
					v.setBackgroundResource(R.color.Transparent_bg);

					break;
				}
				return false;

			}
		});

		deleteContact2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion needs confirmation, and the No button closes the dialog without
				// changing anything.
				new AlertDialog.Builder(act)
						.setTitle("Delete..??")
						.setMessage(
								"Do you want to delete this emergency contact?")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										// Only hides the row and leaves its text in place. The
										// hidden text is dropped at the next onStop, because only
										// shown rows are saved, and the row becomes the first
										// hidden slot for the next pick.
										accidentNo2.setVisibility(View.GONE);
										// Asks the list container to redraw on the next frame, so
										// the layout reflects the changed row.
										findViewById(R.id.rlAccidentAlarmlist)
												.postInvalidateDelayed(0);
									}
								}).setNegativeButton(android.R.string.no, null)
						.show();
			}
		});

		// Delete Contact 3 start

		View deleteContact3 = findViewById(R.id.deletecontact3);

		deleteContact3.setOnTouchListener(new View.OnTouchListener() {

			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.color.VeryLightGrey);

					break;

				case MotionEvent.ACTION_UP:
					v.setBackgroundResource(R.color.Transparent_bg);

					break;

				case MotionEvent.ACTION_CANCEL:
					v.setBackgroundResource(R.color.Transparent_bg);

					break;
				}
				return false;

			}
		});

		deleteContact3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(act)
						.setTitle("Delete..??")
						.setMessage(
								"Do you want to delete this emergency contact?")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										accidentNo3.setVisibility(View.GONE);
										findViewById(R.id.rlAccidentAlarmlist)
												.postInvalidateDelayed(0);
									}
								}).setNegativeButton(android.R.string.no, null)
						.show();
			}
		});

		// Delete Contact 4 start

		View deleteContact4 = findViewById(R.id.deletecontact4);

		deleteContact4.setOnTouchListener(new View.OnTouchListener() {

			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.color.VeryLightGrey);

					break;

				case MotionEvent.ACTION_UP:
					v.setBackgroundResource(R.color.Transparent_bg);

					break;

				case MotionEvent.ACTION_CANCEL:
					v.setBackgroundResource(R.color.Transparent_bg);

					break;
				}
				return false;

			}
		});

		deleteContact4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(act)
						.setTitle("Delete..??")
						.setMessage(
								"Do you want to delete this emergency contact?")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										accidentNo4.setVisibility(View.GONE);
										findViewById(R.id.rlAccidentAlarmlist)
												.postInvalidateDelayed(0);

									}
								}).setNegativeButton(android.R.string.no, null)
						.show();
			}
		});
		// Delete Contact 5 start

		View deleteContact5 = findViewById(R.id.deletecontact5);

		deleteContact5.setOnTouchListener(new View.OnTouchListener() {

			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					// Only this delete icon logs its touch phases; its highlight otherwise behaves
					// like the others.
					Log.i("Touch Status", "Down");
					v.setBackgroundResource(R.color.VeryLightGrey);

					break;

				case MotionEvent.ACTION_UP:
					Log.i("Touch Status", "Up");
					v.setBackgroundResource(R.color.Transparent_bg);

					break;

				case MotionEvent.ACTION_CANCEL:
					v.setBackgroundResource(R.color.Transparent_bg);

					break;
				}
				return false;

			}
		});

		deleteContact5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(act)
						.setTitle("Delete..??")
						.setMessage(
								"Do you want to delete this emergency contact?")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										accidentNo5.setVisibility(View.GONE);
										findViewById(R.id.rlAccidentAlarmlist)
												.postInvalidateDelayed(0);
										// Slot 5 is free again, so the add icon goes back from the
										// dimmed plus to the normal plus.
										addButton
												.setImageResource(R.mipmap.ic_plus);

									}
								}).setNegativeButton(android.R.string.no, null)
						.show();
			}
		});

		// Each nested level reveals one more slot. With three stored numbers, slots 1 to 3 show
		// them and slots 4 and 5 stay hidden; entries beyond the fifth are never read.
		int arraySize = SettingsFragment.mArrayEmergencyNumber.length;

		if (arraySize >= 1) {
			editTextaccidentNo1.setText("");
			editTextaccidentNo1
					.setText(SettingsFragment.mArrayEmergencyNumber[0]);
			editTextaccidentNo1.setEnabled(false);
			editTextaccidentNo1.setTypeface(face);
			findViewById(R.id.rlAccidentAlarmlist).postInvalidateDelayed(0);

			if (arraySize >= 2) {
				accidentNo2.setVisibility(View.VISIBLE);
				editTextaccidentNo2.setText(SettingsFragment.mArrayEmergencyNumber[1]);
				editTextaccidentNo2.setEnabled(false);
				editTextaccidentNo2.setTypeface(face);
				findViewById(R.id.rlAccidentAlarmlist).postInvalidateDelayed(0);

				if (arraySize >= 3) {
					accidentNo3.setVisibility(View.VISIBLE);
					editTextaccidentNo3.setText(SettingsFragment.mArrayEmergencyNumber[2]);
					editTextaccidentNo3.setEnabled(false);
					editTextaccidentNo3.setTypeface(face);
					findViewById(R.id.rlAccidentAlarmlist).postInvalidateDelayed(0);

					if (arraySize >= 4) {
						accidentNo4.setVisibility(View.VISIBLE);
						editTextaccidentNo4.setText(SettingsFragment.mArrayEmergencyNumber[3]);
						editTextaccidentNo4.setEnabled(false);
						editTextaccidentNo4.setTypeface(face);
						findViewById(R.id.rlAccidentAlarmlist).postInvalidateDelayed(0);

						if (arraySize >= 5) {
							accidentNo5.setVisibility(View.VISIBLE);
							editTextaccidentNo5.setText(SettingsFragment.mArrayEmergencyNumber[4]);
							editTextaccidentNo5.setEnabled(false);
							editTextaccidentNo5.setTypeface(face);
							// With all five slots used, the add icon is dimmed to match the picker
							// refusing a sixth number.
							addButton
									.setImageResource(R.mipmap.ic_plus_deact);
							findViewById(R.id.rlAccidentAlarmlist).postInvalidateDelayed(0);
						}
					}
				}
			}

		}

		TextView txtDefault = (TextView) findViewById(R.id.txtDefault);
		TextView txtEC1 = (TextView) findViewById(R.id.txtEC1);
		TextView txtEC2 = (TextView) findViewById(R.id.txtEC2);
		TextView txtEC3 = (TextView) findViewById(R.id.txtEC3);
		TextView txtEC4 = (TextView) findViewById(R.id.txtEC4);

		txtDefault.setTypeface(face);
		txtEC1.setTypeface(face);
		txtEC2.setTypeface(face);
		txtEC3.setTypeface(face);
		txtEC4.setTypeface(face);

	}

	/**
	 * Only a successful pick with PICK_CONTACT starts a query; a cancelled pick changes nothing.
	 */
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		if (reqCode == PICK_CONTACT && resultCode == RESULT_OK) {

			Uri ContactIDuri = data.getData();
			Log.i("Contact ID Uri", ContactIDuri.toString());
			ArrayList<Uri> mUriList = new ArrayList<Uri>();
			// The single Uri is wrapped in a list under KEY_URIS, the key onCreateLoader reads
			// back.
			mUriList.add(ContactIDuri);

			Bundle loaderBundle = new Bundle();
			loaderBundle.putParcelableArrayList("KEY_URIS", mUriList);

			mloaderManger = getLoaderManager();
			// initLoader reuses an existing loader with the same id and ignores the new bundle.
			// onLoadFinished destroys loader 1 for this reason, so each pick builds a new loader
			// for the new Uri.
			mloaderManger.initLoader(1, loaderBundle, this);
		}
	}

	/**
	 * Builds the query from the last Uri in the list, which is the only one onActivityResult puts
	 * there, and asks only for the display name and number columns.
	 */
	@Override
	public android.content.Loader<Cursor> onCreateLoader(int loaderId,
			Bundle args) {

		Uri uri = null;
		ArrayList<Uri> uris = args.getParcelableArrayList("KEY_URIS");
		for (Uri contactiduri : uris) {
			uri = contactiduri;
			Log.i("Contact ID Uri", uri.toString());
		}
		String fullName = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
		String number = ContactsContract.CommonDataKinds.Phone.NUMBER;

		return new CursorLoader(act,uri, new String[] { fullName, number }, null, null, null);
	}

	@Override
	public void onLoadFinished(android.content.Loader<Cursor> loader,
			Cursor cursor) {
		String contactName = null;
		String contactNumber = null;

		// Only the first row is read. With no rows, the number field keeps whatever value it held
		// before.
		if (cursor.moveToFirst()) {
			int contactNameColumnIndex = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			int contactNumberColumnIndex = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

			contactName = cursor.getString(contactNameColumnIndex);
			contactNumber = cursor.getString(contactNumberColumnIndex);
			// Trimming makes the later string comparisons ignore spaces around the number. Spaces
			// inside it still count, so "555 1234" and "5551234" are treated as different numbers.
			contactNumber = contactNumber.trim();
			number = contactNumber;
		}
		cursor.close();
		// Destroying the loader lets the next pick create a new one; clearing the field marks that
		// no query is pending.
		mloaderManger.destroyLoader(1);
		mloaderManger = null;

		// Put the picked number into the first hidden slot, unless a shown slot already lists it
		for (EditText listed : new EditText[] { editTextaccidentNo1, editTextaccidentNo2, editTextaccidentNo3, editTextaccidentNo4, editTextaccidentNo5 })
			if (number != null && listed.isShown() && listed.getText().toString().equals(number)) {
				// Clearing number stops it from being placed, and later matches in the loop are
				// skipped by the null check.
				Toast.makeText(act, R.string.error_sameNumber, Toast.LENGTH_LONG).show();
				number = null;
			}
		// Slots are checked in order 2, 3, 4, 5 and the number goes into the first hidden one.
		// With 2 and 3 shown, 4 hidden and 5 shown, it lands in slot 4.
		if (number != null) {
			if (accidentNo2.isShown()) {
				if (accidentNo3.isShown()) {
					if (accidentNo4.isShown()) {
						if (accidentNo5.isShown()) {
							// All four extra slots are shown, so the number is refused and is not
							// cleared.
							Toast.makeText(act,
									R.string.error_sixth_no_add,
									Toast.LENGTH_LONG).show();
						} else {
							// A match with slots 2 to 4 shows error_sameNumber and leaves the slot
							// hidden.
							if ((!editTextaccidentNo2.getText().toString()
									.equals(number))
									&& (!editTextaccidentNo3.getText()
											.toString().equals(number))
									&& (!editTextaccidentNo4.getText()
											.toString().equals(number))) {
								accidentNo5.setVisibility(View.VISIBLE);
								editTextaccidentNo5.setText(number);
								editTextaccidentNo5.setEnabled(false);
								editTextaccidentNo5.setTypeface(face);
								// Slot 5 is now used, so the add icon switches to its dimmed form.
								addButton
										.setImageResource(R.mipmap.ic_plus_deact);
								findViewById(R.id.rlAccidentAlarmlist).postInvalidateDelayed(0);
								number = null;
							} else {
								Toast.makeText(act,
										R.string.error_sameNumber,
										Toast.LENGTH_LONG).show();
							}
						}
					} else {
						if ((!editTextaccidentNo2.getText().toString()
								.equals(number))
								&& (!editTextaccidentNo3.getText().toString()
										.equals(number))) {
							accidentNo4.setVisibility(View.VISIBLE);
							editTextaccidentNo4.setText(number);
							editTextaccidentNo4.setEnabled(false);
							editTextaccidentNo4.setTypeface(face);
							findViewById(R.id.rlAccidentAlarmlist).postInvalidateDelayed(0);
							number = null;
						} else {
							Toast.makeText(act,
									R.string.error_sameNumber,
									Toast.LENGTH_LONG).show();
						}

					}

				} else {
					if (!editTextaccidentNo2.getText().toString().equals(number)) {
						accidentNo3.setVisibility(View.VISIBLE);
						editTextaccidentNo3.setText(number);
						editTextaccidentNo3.setEnabled(false);
						editTextaccidentNo3.setTypeface(face);
						findViewById(R.id.rlAccidentAlarmlist).postInvalidateDelayed(0);
						number = null;
					} else {
						Toast.makeText(act, R.string.error_sameNumber,
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				// A hidden slot 2 always takes the number, whatever the state of slots 3 to 5.
				accidentNo2.setVisibility(View.VISIBLE);
				editTextaccidentNo2.setText(number);
				editTextaccidentNo2.setEnabled(false);
				editTextaccidentNo2.setTypeface(face);
				findViewById(R.id.rlAccidentAlarmlist).postInvalidateDelayed(0);
				number = null;
			}
		}
	}

	/**
	 * No reference to the cursor is kept, because onLoadFinished closes it and destroys the
	 * loader, so there is nothing to release here.
	 */
	@Override
	public void onLoaderReset(android.content.Loader<Cursor> loader) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs every time the activity leaves the screen, not only when it finishes, so the shared
	 * array stays current while the user moves elsewhere.
	 */
	public void onStop() {
		super.onStop();

		// Join the shown numbers and store them back as the emergency list
		String mEmergencyNumber = editTextaccidentNo1.getText().toString();

		Log.i("Emergency No 1", "" + mEmergencyNumber);
		// Later slots are appended only after a non-empty slot 1. When slot 1 is empty the result
		// stays "", which splits into one empty entry, so the next onCreate shows just an empty
		// slot 1.
		if (mEmergencyNumber != null && !mEmergencyNumber.isEmpty()) {
			if ((accidentNo2.isShown())
					&& !editTextaccidentNo2.getText().toString().isEmpty()) {
				mEmergencyNumber = mEmergencyNumber
						+ ","
						+ editTextaccidentNo2.getText().toString();
			}
			if ((accidentNo3.isShown())
					&& !editTextaccidentNo3.getText().toString().isEmpty()) {
				mEmergencyNumber = mEmergencyNumber
						+ ","
						+ editTextaccidentNo3.getText().toString();
			}
			if ((accidentNo4.isShown())
					&& !editTextaccidentNo4.getText().toString().isEmpty()) {
				mEmergencyNumber = mEmergencyNumber
						+ ","
						+ editTextaccidentNo4.getText().toString();
			}
			if ((accidentNo5.isShown())
					&& !editTextaccidentNo5.getText().toString().isEmpty()) {
				mEmergencyNumber = mEmergencyNumber
						+ ","
						+ editTextaccidentNo5.getText().toString();
				// A saved slot 5 means the list is full, so the add icon stays dimmed.
				addButton.setImageResource(R.mipmap.ic_plus_deact);
			}
		}

		SettingsFragment.mArrayEmergencyNumber = null;
		// The split turns the joined text back into the array onCreate reads. With slot 1 "111",
		// slot 2 hidden and slot 3 "333", the text is "111,333", which becomes ["111","333"], and
		// the next onCreate shows them in slots 1 and 2.
		SettingsFragment.mArrayEmergencyNumber = mEmergencyNumber.split(",");
	}
}
