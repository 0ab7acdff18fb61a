/*
 * Builds a dialog that shows one badge taken from the fragment arguments and lets the user share
 * it. onCreateDialog copies the title, description, badge id, url and count from the argument
 * bundle into fields. It picks an unlocked or locked image by matching the id against Badge
 * ordinals, and hides the count and share group when the count is not positive. A share button
 * opens a popup menu, and each menu choice reads those same fields later to hand the badge text
 * and an image to the Facebook share dialog, the Twitter composer, a Google+ share intent or the
 * system chooser. The Google+ and generic paths first write the badge bitmap to a file through
 * General, so the receiving app can read it by file URI.
 */
package com.lorvidex.smart.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.lorvidex.smart.util.General;

import java.io.File;

/**
 * Keeps no state besides the fields below, and all of them are rebuilt from getArguments() each
 * time the dialog is created. A recreated fragment therefore shows the same badge as long as the
 * caller put every key into the arguments.
 */
public class ShareDialogFragment extends DialogFragment
{
    /**
     * Filled from the "title", "desc" and "url" argument keys in onCreateDialog and read again,
     * possibly much later, by the share menu listener, which builds every message from them. A
     * missing key leaves the field null, and string concatenation then writes the word null into
     * the shared text.
     */
    String title, desc, url;
    /**
     * id is compared against General.Badge ordinals to pick images, and badgeCount decides locked
     * versus unlocked. Bundle.getInt yields 0 for a missing key, so an absent count shows the
     * locked state and an absent id matches whichever Badge constant has ordinal 0.
     */
    int id, badgeCount;

    /**
     * The platform recreates fragments through a public no-argument constructor. That is why data
     * arrives through the argument bundle rather than constructor parameters, and why this
     * constructor stays empty.
     */
    public ShareDialogFragment()
    {

    }

    /**
     * Called by DialogFragment when the dialog is first needed and again after recreation. It must
     * run before any listener below fires, since those listeners read the fields it sets.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflating with a null root means layout attributes meant for a parent are not applied
        // here; the AlertDialog becomes the view's container through setView.
        View view =  inflater.inflate(R.layout.badge_share, null);

        // The dialog is created before the child views are filled in. This works because setView
        // keeps this same view object, so text, images and visibility changed afterwards still
        // show in the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_DARK)
                .setTitle(getArguments().getString("title"))
                .setIcon(R.mipmap.app_launcher)
                .setView(view).create();

        TextView txtTitle = (TextView) view.findViewById(R.id.txtBadgeTitle);
        TextView txtDecs = (TextView) view.findViewById(R.id.txtBadgeDesc);

        // The same bundle that supplied the dialog title is copied into fields here so the share
        // listeners can still use the values after this method returns.
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        desc = bundle.getString("desc");
        // id and badgeCount are read with getInt, so callers must store these keys as int values.
        id = bundle.getInt("id");
        url = bundle.getString("url");
        badgeCount = bundle.getInt("badgeCount");

        // ZENE.face is applied to all three text views in this layout, including the count view
        // set up below.
        Typeface face = ZENE.face;
        txtTitle.setTypeface(face);
        txtDecs.setTypeface(face);

        txtTitle.setText(title);
        txtDecs.setText(desc);

        ImageView badge_img = (ImageView) view.findViewById(R.id.imgBadge);
        // Only this group is hidden for locked badges; the share button itself is looked up
        // separately further down.
        RelativeLayout badge_share = (RelativeLayout) view.findViewById(R.id.rlShareOptions);
        final TextView txtCount = (TextView) view.findViewById(R.id.txtBadgeCount);
        txtCount.setTypeface(face);

        // Every branch follows the same rule. A count above zero shows the colour image and the
        // count as text, while zero or a negative count shows the lock image and hides both the
        // count and the share group. For example, an id equal to KNIGHT_RIDER's ordinal with
        // badgeCount 3 shows ic_knight_rider and "3", but with badgeCount 0 it shows
        // ic_knight_rider_lock. An id matching no branch leaves the image, count and share group
        // as the layout defines them.
        if(id == General.Badge.KNIGHT_RIDER.ordinal())
        {
            // Only counts strictly above zero unlock the badge; a count of 1 shows "1", while 0
            // falls to the locked branch.
            if(badgeCount>0)
            {
                badge_img.setImageResource(R.mipmap.ic_knight_rider);
                txtCount.setText(String.valueOf(badgeCount));
            }
            else
            {
                badge_img.setImageResource(R.mipmap.ic_knight_rider_lock);
                // INVISIBLE rather than GONE keeps the space these views occupy, so the layout
                // does not shift between locked and unlocked badges.
                txtCount.setVisibility(View.INVISIBLE);
                badge_share.setVisibility(View.INVISIBLE);
            }
        }
        else if(id == General.Badge.LEADFOOT.ordinal())
        {
            if(badgeCount>0)
            {
                // LEADFOOT has no image of its own here and reuses the so_social pair, as do
                // TRAFFIC_CRAWLER, EASY_RIDER and I_M_SO_SOCIAL.
                badge_img.setImageResource(R.mipmap.ic_so_social);
                txtCount.setText(String.valueOf(badgeCount));
            }
            else
            {
                badge_img.setImageResource(R.mipmap.ic_so_social_lock);
                txtCount.setVisibility(View.INVISIBLE);
                badge_share.setVisibility(View.INVISIBLE);
            }
        }
        else if(id == General.Badge.TRAFFIC_CRAWLER.ordinal())
        {
            if(badgeCount>0)
            {
                badge_img.setImageResource(R.mipmap.ic_so_social);
                txtCount.setText(String.valueOf(badgeCount));
            }
            else
            {
                badge_img.setImageResource(R.mipmap.ic_so_social_lock);
                txtCount.setVisibility(View.INVISIBLE);
                badge_share.setVisibility(View.INVISIBLE);
            }
        }
        else if(id == General.Badge.DRIVEAHOLIC.ordinal())
        {
            if(badgeCount>0)
            {
                badge_img.setImageResource(R.mipmap.ic_driveaholic);
                txtCount.setText(String.valueOf(badgeCount));
            }
            else
            {
                badge_img.setImageResource(R.mipmap.ic_driveaholic_lock);
                txtCount.setVisibility(View.INVISIBLE);
                badge_share.setVisibility(View.INVISIBLE);
            }
        }
        else if(id == General.Badge.EASY_RIDER.ordinal())
        {
            if(badgeCount>0)
            {
                badge_img.setImageResource(R.mipmap.ic_so_social);
                txtCount.setText(String.valueOf(badgeCount));
            }
            else
            {
                badge_img.setImageResource(R.mipmap.ic_so_social_lock);
                txtCount.setVisibility(View.INVISIBLE);
                badge_share.setVisibility(View.INVISIBLE);
            }
        }
        else if(id == General.Badge.FIRING_THINGS_UP.ordinal())
        {
            if(badgeCount>0)
            {
                badge_img.setImageResource(R.mipmap.ic_firing_things_up);
                txtCount.setText(String.valueOf(badgeCount));
            }
            else
            {
                badge_img.setImageResource(R.mipmap.ic_firing_things_up_lock);
                txtCount.setVisibility(View.INVISIBLE);
                badge_share.setVisibility(View.INVISIBLE);
            }
        }
        else if(id == General.Badge.HIGHWAY_MAN.ordinal())
        {
            if(badgeCount>0)
            {
                badge_img.setImageResource(R.mipmap.ic_highway_man);
                txtCount.setText(String.valueOf(badgeCount));
            }
            else
            {
                badge_img.setImageResource(R.mipmap.ic_highway_man_lock);
                txtCount.setVisibility(View.INVISIBLE);
                badge_share.setVisibility(View.INVISIBLE);
            }
        }
        else if(id == General.Badge.I_M_SO_SOCIAL.ordinal())
        {
            if(badgeCount>0)
            {
                badge_img.setImageResource(R.mipmap.ic_so_social);
                txtCount.setText(String.valueOf(badgeCount));
            }
            else
            {
                badge_img.setImageResource(R.mipmap.ic_so_social_lock);
                txtCount.setVisibility(View.INVISIBLE);
                badge_share.setVisibility(View.INVISIBLE);
            }
        }
        else if(id == General.Badge.KICK_STARTER.ordinal())
        {
            if(badgeCount>0)
            {
                badge_img.setImageResource(R.mipmap.ic_kick_starter);
                txtCount.setText(String.valueOf(badgeCount));
            }
            else
            {
                badge_img.setImageResource(R.mipmap.ic_kick_starter_lock);
                txtCount.setVisibility(View.INVISIBLE);
                badge_share.setVisibility(View.INVISIBLE);
            }
        }

        // Declared final so the anonymous listeners below can reach it, both to change its
        // background and to anchor the popup.
        final ImageView share = (ImageView) view.findViewById(R.id.btnBadgeShare);

        // Gives press feedback by swapping the background colour. ACTION_CANCEL is handled like
        // ACTION_UP so the highlight is cleared when the gesture is taken away, for example by a
        // scrolling parent.
        share.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                switch (motionEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        share.setBackgroundResource(R.color.icon_pressed);
                        break;
                    case MotionEvent.ACTION_UP:
                        share.setBackgroundResource(R.color.Transparent_bg);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        share.setBackgroundResource(R.color.Transparent_bg);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's normal handling still
                // runs and the click listener below fires on release.
                return false;
            }
        });
        // Each tap builds a new popup from menu_share, anchored to the share button, and routes
        // the chosen item through the title comparisons below.
        share.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // ZENE.act supplies the context both for the popup and for the string resources
                // used to tell menu items apart.
                PopupMenu popup = new PopupMenu(ZENE.act,share);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_share,popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        // Items are told apart by their displayed title rather than by item id.
                        // Each title in menu_share must therefore equal the matching string
                        // resource exactly, or the choice does nothing.
                        if(item.getTitle().equals(ZENE.act.getResources().getString(R.string.facebook)))
                        {
                            // If the Facebook SDK reports that a link share cannot be shown, this
                            // choice does nothing and shows no message.
                            if (ShareDialog.canShow(ShareLinkContent.class))
                            {
                                // The url argument serves as the preview image address, while the
                                // content link is a fixed site address; the description also
                                // repeats url as plain text.
                                Uri img = Uri.parse(url);

                                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                        .setContentTitle("I just got "+title+" Badge")
                                        .setContentDescription("Description: "+desc+"\nGet Badge At: "+url)
                                        .setContentUrl(Uri.parse("http://www.carapp.example"))
                                        .setImageUrl(img)
                                        .build();
                                // The content is shown through ZENE.shareDialog with the current
                                // activity as host.
                                ZENE.shareDialog.show(getActivity(), linkContent);
                            }
                        }
                        else if(item.getTitle().equals(ZENE.act.getResources().getString(R.string.twitter)))
                        {
                            Uri imageUri=null;

                            // badge images referenced by their resource ids
                            if(id == General.Badge.KNIGHT_RIDER.ordinal())
                            {
                                imageUri = Uri.parse("android.resource://"+getActivity().getPackageName()+"/"+R.mipmap.ic_knight_rider);
                            }
                            else if(id == General.Badge.LEADFOOT.ordinal())
                            {
                                imageUri = Uri.parse("android.resource://"+getActivity().getPackageName()+"/"+R.mipmap.ic_so_social);
                            }
                            else if(id == General.Badge.TRAFFIC_CRAWLER.ordinal())
                            {
                                imageUri = Uri.parse("android.resource://"+getActivity().getPackageName()+"/"+R.mipmap.ic_so_social);
                            }
                            else if(id == General.Badge.DRIVEAHOLIC.ordinal())
                            {
                                imageUri = Uri.parse("android.resource://"+getActivity().getPackageName()+"/"+R.mipmap.ic_driveaholic);
                            }
                            else if(id == General.Badge.EASY_RIDER.ordinal())
                            {
                                imageUri = Uri.parse("android.resource://"+getActivity().getPackageName()+"/"+R.mipmap.ic_so_social);
                            }
                            else if(id == General.Badge.FIRING_THINGS_UP.ordinal())
                            {
                                imageUri = Uri.parse("android.resource://"+getActivity().getPackageName()+"/"+R.mipmap.ic_firing_things_up);
                            }
                            else if(id == General.Badge.HIGHWAY_MAN.ordinal())
                            {
                                imageUri = Uri.parse("android.resource://"+getActivity().getPackageName()+"/"+R.mipmap.ic_highway_man);
                            }
                            else if(id == General.Badge.I_M_SO_SOCIAL.ordinal())
                            {
                                imageUri = Uri.parse("android.resource://"+getActivity().getPackageName()+"/"+R.mipmap.ic_so_social);
                            }
                            else if(id == General.Badge.KICK_STARTER.ordinal())
                            {
                                imageUri = Uri.parse("android.resource://"+getActivity().getPackageName()+"/"+R.mipmap.ic_kick_starter);
                            }

                            // Installation is detected by asking PackageManager for the package. A
                            // NameNotFoundException means the package is absent, so installed
                            // stays false.
                            String packageName = "com.twitter.android";
                            PackageManager pm = getActivity().getPackageManager();
                            boolean installed = false;

                            try
                            {
                                // GET_ACTIVITIES only shapes the lookup. The returned info is
                                // discarded, because all that matters is whether an exception is
                                // thrown.
                                pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
                                installed = true;
                            }
                            catch (PackageManager.NameNotFoundException e)
                            {
                                installed = false;
                            }

                            // With the app present, the composer also gets the image URI;
                            // otherwise only the text is passed to the builder.
                            if(installed)
                            {
                                TweetComposer.Builder builder = new TweetComposer.Builder(getActivity())
                                        .text("I just got " + title+" Badge\nDescription: "+desc + "\nhttp://www.carapp.example")
                                        .image(imageUri);

                                        builder.show();
                            }
                            else
                            {
                                TweetComposer.Builder builder = new TweetComposer.Builder(getActivity())
                                        .text("I just got " + title + " Badge\nDescription: " + desc + "\nhttp://www.carapp.example");

                                        builder.show();
                            }
                        }
                        else if (item.getTitle().equals(ZENE.act.getResources().getString(R.string.gplus)))
                        {
                            // Google+ sharing is attempted only when General reports that the
                            // Google+ package is installed. Otherwise a short toast explains why
                            // nothing happened.
                            if(General.isPackageInstalled("com.google.android.apps.plus", getActivity()))
                            {
                                // Unlike the Twitter path, the image is decoded from resources
                                // into a Bitmap and written out by General.saveToExternalStorage
                                // under a fixed per-badge file name, then shared by file URI. For
                                // example, KICK_STARTER decodes ic_kick_starter and saves it as
                                // kick_starter.png. If no branch matches, imageUri stays null and
                                // is still passed to setStream.
                                Uri imageUri = null;

                                if(id == General.Badge.KNIGHT_RIDER.ordinal())
                                {
                                    Bitmap bitmap  = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_knight_rider);
                                    File mPath = General.saveToExternalStorage(bitmap,getActivity(),"knight_rider.png");
                                    imageUri = Uri.fromFile(mPath);

                                }
                                else if(id == General.Badge.LEADFOOT.ordinal())
                                {
                                    Bitmap bitmap  = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_so_social);
                                    File mPath = General.saveToExternalStorage(bitmap,getActivity(),"leadfoot.png");
                                    imageUri = Uri.fromFile(mPath);
                                }
                                else if(id == General.Badge.TRAFFIC_CRAWLER.ordinal())
                                {
                                    Bitmap bitmap  = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_so_social);
                                    File mPath = General.saveToExternalStorage(bitmap,getActivity(),"traffic_crawler.png");
                                    imageUri = Uri.fromFile(mPath);
                                }
                                else if(id == General.Badge.DRIVEAHOLIC.ordinal())
                                {
                                    Bitmap bitmap  = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_driveaholic);
                                    File mPath = General.saveToExternalStorage(bitmap,getActivity(),"drive_aholic.png");
                                    imageUri = Uri.fromFile(mPath);
                                }
                                else if(id == General.Badge.EASY_RIDER.ordinal())
                                {
                                    Bitmap bitmap  = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_so_social);
                                    File mPath = General.saveToExternalStorage(bitmap,getActivity(),"easy_rider.png");
                                    imageUri = Uri.fromFile(mPath);
                                }
                                else if(id == General.Badge.FIRING_THINGS_UP.ordinal())
                                {
                                    Bitmap bitmap  = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_firing_things_up);
                                    File mPath = General.saveToExternalStorage(bitmap,getActivity(),"firing_things.png");
                                    imageUri = Uri.fromFile(mPath);
                                }
                                else if(id == General.Badge.HIGHWAY_MAN.ordinal())
                                {
                                    Bitmap bitmap  = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_highway_man);
                                    File mPath = General.saveToExternalStorage(bitmap,getActivity(),"highway_man.png");
                                    imageUri = Uri.fromFile(mPath);
                                }
                                else if(id == General.Badge.I_M_SO_SOCIAL.ordinal())
                                {
                                    Bitmap bitmap  = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_so_social);
                                    File mPath = General.saveToExternalStorage(bitmap,getActivity(),"so_social.png");
                                    imageUri = Uri.fromFile(mPath);
                                }
                                else if(id == General.Badge.KICK_STARTER.ordinal())
                                {
                                    Bitmap bitmap  = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_kick_starter);
                                    File mPath = General.saveToExternalStorage(bitmap,getActivity(),"kick_starter.png");
                                    imageUri = Uri.fromFile(mPath);
                                }
                                // Concatenating with an empty string makes a null URI log as the
                                // text null instead of throwing.
                                Log.i("Image Url",imageUri+"");
                                Intent shareIntent  = null;

                                // The intent is typed image/png to match the PNG file names
                                // written above, and the text ends with the url argument.
                                shareIntent = new PlusShare.Builder(getActivity())
                                        .setType("image/png")
                                        .setStream(imageUri)
                                        .setText("I just got " + title+" Badge\nDescription: "+desc+ "\nMake Your Car Smart At: http://www.carapp.example\n"+url)
                                        .getIntent();
                                // Started on the activity rather than on this fragment, so the
                                // result carrying request code ZENE.REQ_START_SHARE is delivered
                                // to the activity's onActivityResult.
                                getActivity().startActivityForResult(shareIntent, ZENE.REQ_START_SHARE);
                            }
                            else
                            {
                                Toast.makeText(getActivity(),"Can't Share G+ App not Installed..!!",Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if(item.getTitle().equals(ZENE.act.getResources().getString(R.string.other)))
                        {
                            // The generic path writes the same per-badge files as the Google+
                            // path, then lets the user pick any app that accepts ACTION_SEND.
                            Uri imageUri=null;

                            if(id == General.Badge.KNIGHT_RIDER.ordinal())
                            {
                                Bitmap bitmap  = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_knight_rider);
                                File mPath = General.saveToExternalStorage(bitmap,getActivity(),"knight_rider.png");
                                imageUri = Uri.fromFile(mPath);
                            }
                            else if(id == General.Badge.LEADFOOT.ordinal())
                            {
                                Bitmap bitmap  = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_so_social);
                                File mPath = General.saveToExternalStorage(bitmap,getActivity(),"leadfoot.png");
                                imageUri = Uri.fromFile(mPath);
                            }
                            else if(id == General.Badge.TRAFFIC_CRAWLER.ordinal())
                            {
                                Bitmap bitmap  = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_so_social);
                                File mPath = General.saveToExternalStorage(bitmap,getActivity(),"traffic_crawler.png");
                                imageUri = Uri.fromFile(mPath);
                            }
                            else if(id == General.Badge.DRIVEAHOLIC.ordinal())
                            {
                                Bitmap bitmap  = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_driveaholic);
                                File mPath = General.saveToExternalStorage(bitmap,getActivity(),"drive_aholic.png");
                                imageUri = Uri.fromFile(mPath);
                            }
                            else if(id == General.Badge.EASY_RIDER.ordinal())
                            {
                                Bitmap bitmap  = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_so_social);
                                File mPath = General.saveToExternalStorage(bitmap,getActivity(),"easy_rider.png");
                                imageUri = Uri.fromFile(mPath);
                            }
                            else if(id == General.Badge.FIRING_THINGS_UP.ordinal())
                            {
                                Bitmap bitmap  = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_firing_things_up);
                                File mPath = General.saveToExternalStorage(bitmap,getActivity(),"firing_things.png");
                                imageUri = Uri.fromFile(mPath);
                            }
                            else if(id == General.Badge.HIGHWAY_MAN.ordinal())
                            {
                                Bitmap bitmap  = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_highway_man);
                                File mPath = General.saveToExternalStorage(bitmap,getActivity(),"highway_man.png");
                                imageUri = Uri.fromFile(mPath);
                            }
                            else if(id == General.Badge.I_M_SO_SOCIAL.ordinal())
                            {
                                Bitmap bitmap  = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_so_social);
                                File mPath = General.saveToExternalStorage(bitmap,getActivity(),"so_social.png");
                                imageUri = Uri.fromFile(mPath);
                            }
                            else if(id == General.Badge.KICK_STARTER.ordinal())
                            {
                                Bitmap bitmap  = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_kick_starter);
                                File mPath = General.saveToExternalStorage(bitmap,getActivity(),"kick_starter.png");
                                imageUri = Uri.fromFile(mPath);
                            }

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_STREAM,imageUri);
                            sendIntent.setType("*/*");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "I just got " + title+" Badge\nDescription: "+desc+ "\nMake Your Car Smart At: http://www.carapp.example\n"+url);
                            // createChooser shows the app picker titled "Badge Share" instead of
                            // using a remembered default, and it is started from ZENE.act.
                            ZENE.act.startActivity(Intent.createChooser(sendIntent, "Badge Share"));
                        }
                        // Every menu item counts as handled, including a Facebook choice that
                        // could not be shown.
                        return true;
                    }
                });
                // The popup is shown only after its item listener is attached, so no choice can
                // arrive before a handler exists.
                popup.show();
            }
        });
        // The returned dialog already has the badge content and the share listeners attached, and
        // DialogFragment shows and dismisses it.
        return alertDialog;
    }
}
