package com.jalnono.eccore.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.MenuStrings;
import com.jalnono.eccore.R;
import com.jalnono.eccore.base.ThemeManager;
import com.jalnono.eccore.database.AttendeeDatabase;
import com.jalnono.eccore.database.BeaconStore;
import com.jalnono.eccore.database.ChatStore;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.FeedStatusStore;
import com.jalnono.eccore.database.MenuDatabase;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.customviews.CustomImageView;
import com.jalnono.eccore.customviews.MenuItemImageView;
import com.jalnono.eccore.customviews.MenuRowLayout;
import com.jalnono.eccore.preferences.LanguageRepository;
import com.google.firebase.database.Exclude;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Menu     implements Serializable
{
    @SerializedName("items")
    ArrayList<Item>  itemList;
    @SerializedName("config")
    Config config;

    @Exclude
    ArrayList<Tabs> tabs;


    public Menu() {
    }

    public Menu(ArrayList<Item> itemList) {
        this.itemList = itemList;
    }

    /**
     * Returns true when some part of the view is currently drawn on screen.
     */
    private boolean isViewVisible(View view, ScrollView sv)
    {
        //Rect to contain position of our hsv and the view
        Rect svRect = new Rect();
        Rect viewRect = new Rect();

        //Get hsv position
        sv.getHitRect(svRect);

        view.getHitRect(viewRect);

        //Check to see if the view is visible
        return view.getLocalVisibleRect(svRect);
    }



    public Config getConfig() {
        return config;
    }

    public ArrayList<Item> getItemList() {
        return itemList;
    }

    /**
     * Builds the whole menu grid for one event and wires the scroll arrow in imageViewMore. The
     * caller receives a vertical layout of rows and adds it to the scroll view.
     */
    public MenuRowLayout getMenuLayout(final Context context, View.OnClickListener listener, final ScrollView scrollview, String evet_id,
                                       ImageView background_logo, final ImageView imageViewMore,ImageView event_image,RelativeLayout rr,boolean isAttendee     ) {

        final ArrayList<View> menuViews = new ArrayList<>();
        boolean haybaecons=BeaconStore.getInstance(context).hasBeaconsNearby(evet_id);


        final HashMap<String, Drawable> drawables = new HashMap<>();



        //Rect to contain position of our hsv and the view
        Rect svRect = new Rect();
        scrollview.getHitRect(svRect);

        // Icons are keyed by name for setItemImageDrawable. If one resource is missing, the
        // exception ends the block there, and every key after it stays absent from the map.
        try
        {
            drawables.put("ic_attendees", context.getResources().getDrawable(R.drawable.ic_atendees));
            drawables.put("ic_chats", context.getResources().getDrawable(R.drawable.ic_chat));
            drawables.put("ic_twitter_feeds", context.getResources().getDrawable(R.drawable.ic_tweetfeed));
            drawables.put("ic_my_favourites", context.getResources().getDrawable(R.drawable.ic_favourites));
            drawables.put("ic_feeds", context.getResources().getDrawable(R.drawable.ic_feed));
            drawables.put("ic_floor_map", context.getResources().getDrawable(R.drawable.ic_floorplan));
            drawables.put("ic_my_profile", context.getResources().getDrawable(R.drawable.ic_profile));
            drawables.put("ic_speakers", context.getResources().getDrawable(R.drawable.ic_speakers));
            drawables.put("ic_sponsors", context.getResources().getDrawable(R.drawable.ic_sponsors));
            drawables.put("ic_login", context.getResources().getDrawable(R.drawable.ic_login));
            drawables.put("ic_logout", context.getResources().getDrawable(R.drawable.ic_logout));
            drawables.put("ic_my_schedule", context.getResources().getDrawable(R.drawable.ic_myagenda));
            drawables.put("ic_other", context.getResources().getDrawable(R.drawable.ic_info));
            drawables.put("ic_exhibitors", context.getResources().getDrawable(R.drawable.ic_exhibitors));
            drawables.put("ic_qr", context.getResources().getDrawable(R.drawable.ic_qr));
            drawables.put("ic_qa", context.getResources().getDrawable(R.drawable.ic_qa));
            drawables.put("ic_one_to_one", context.getResources().getDrawable(R.drawable.ic_onetwoone));
            drawables.put("ic_postsurvey", context.getResources().getDrawable(R.drawable.ic_postsurvey));
            drawables.put("ic_leads", context.getResources().getDrawable(R.drawable.ic_leads));
            drawables.put("ic_agenda", context.getResources().getDrawable(R.drawable.ic_schedule));
            drawables.put("ic_events", context.getResources().getDrawable(R.drawable.ic_events));

            drawables.put("ic_bus", context.getResources().getDrawable(R.drawable.ic_bus));
            drawables.put("ic_airplane", context.getResources().getDrawable(R.drawable.ic_departures));
            drawables.put("ic_building", context.getResources().getDrawable(R.drawable.ic_building));
            drawables.put("ic_weather", context.getResources().getDrawable(R.drawable.ic_weather));
            drawables.put("ic_faro", context.getResources().getDrawable(R.drawable.ic_faro));
            drawables.put("ic_web", context.getResources().getDrawable(R.drawable.ic_web));
            drawables.put("ic_running", context.getResources().getDrawable(R.drawable.ic_running));
            drawables.put("ic_game", context.getResources().getDrawable(R.drawable.ic_game));




        }
        catch (Resources.NotFoundException e)
        {
           AppUtils.printMessage(e.getMessage());
        }

        // From API 24 the ScrollView's own scroll listener is used. Up to API 23 a
        // ViewTreeObserver listener is used instead. Both branches act only when there are at
        // least two markers, so index 0 and the last index differ.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            scrollview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    Rect svRect = new Rect();
                    scrollview.getHitRect(svRect);

                    if (menuViews.size() > 1) {

                        int index = menuViews.size() - 1;

                        if (index > 0) {
                            if (menuViews.size() > 0) {
                                if (scrollview != null) {

                                    Rect scroll = new Rect();

                                    scrollview.getHitRect(scroll);

                                    boolean firstVisible = menuViews.get(0).getLocalVisibleRect(scroll);

                                    boolean isVisible = menuViews.get(index).getLocalVisibleRect(scroll);

                                    // Arrow rule: if the bottom marker is hidden, show the down
                                    // arrow. If the bottom is shown but the top marker is hidden,
                                    // show the up arrow. If both are on screen, the whole menu
                                    // fits and the arrow is hidden.
                                    if (!isVisible) {

                                        imageViewMore.setVisibility(View.VISIBLE);

                                        Drawable dr_arrow_drop_down = context.getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp);

                                        // this.config must still be non-null whenever the user
                                        // scrolls, because the listener reads the tint colour from
                                        // it on every call.
                                        imageViewMore.setImageDrawable(ThemeManager.getInstance().getDrawableSetColor(dr_arrow_drop_down, config.getTintColor()));

                                    } else if (isVisible && !firstVisible) {

                                        Drawable dr_arrow_drop_up = context.getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp);

                                        imageViewMore.setImageDrawable(ThemeManager.getInstance().getDrawableSetColor(dr_arrow_drop_up, config.getTintColor()));
                                        imageViewMore.setVisibility(View.VISIBLE);

                                    } else {
                                        imageViewMore.setVisibility(View.INVISIBLE);
                                    }

                                }
                            }
                        }
                    }
                }
            });

        } else {

            final ViewTreeObserver vto = scrollview.getViewTreeObserver();

            vto.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {

                    if (menuViews.size() > 0) {

                        int index = menuViews.size() - 1;

                        if (index > 0) {

                            if (menuViews.size() > 0) {

                                if (scrollview != null) {

                                    Rect scroll = new Rect();

                                    scrollview.getHitRect(scroll);

                                    boolean firstVisible = menuViews.get(0).getLocalVisibleRect(scroll);

                                    boolean isVisible = menuViews.get(index).getLocalVisibleRect(scroll);

                                    if (!isVisible) {

                                        imageViewMore.setVisibility(View.VISIBLE);
                                        Drawable dr_arrow_drop_down = context.getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp);
                                        imageViewMore.setImageDrawable(ThemeManager.getInstance().getDrawableSetColor(dr_arrow_drop_down, config.getTintColor()));

                                    } else if (isVisible && !firstVisible) {

                                        Drawable dr_arrow_drop_up = context.getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp);

                                        imageViewMore.setImageDrawable(ThemeManager.getInstance().getDrawableSetColor(dr_arrow_drop_up, config.getTintColor()));
                                        imageViewMore.setVisibility(View.VISIBLE);
                                    } else {
                                        imageViewMore.setVisibility(View.INVISIBLE);
                                    }

                                }

                            }
                        }

                    }


                }
            });
        }





        if (!"".equals("")) {

            if (MenuDatabase.getInstance(context).getMenu(evet_id).getConfig() != null) {

                if (MenuDatabase.getInstance(context).getMenu(evet_id).getConfig().getBackgorundColor() != null) {

                    String imageBCK = MenuDatabase.getInstance(context).getMenu(evet_id).getConfig().getBackgorundColor();

                    if (imageBCK != null)
                        if (!imageBCK.equals(""))
                            rr.setBackgroundColor(Color.parseColor(imageBCK));

                }

            }
        }



        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        AppUtils.convertPxToDp(context, displayMetrics.heightPixels);
        AppUtils.convertPxToDp(context, displayMetrics.widthPixels);
        AppUtils.convertPxToDp(context,25);
        int dpMinWidth = displayMetrics.widthPixels/3;

        int height;
        int width = displayMetrics.widthPixels/3;

        MenuRowLayout mainLayout = new MenuRowLayout(context);
        // The grid is always at least one screen wide, even when it has no rows.
        mainLayout.setMinimumWidth(displayMetrics.widthPixels);

        ArrayList<Row> rows = new ArrayList<>();
        Row row;

        int pos=0;

        MenuRowLayout menuRowLayout;
        ArrayList<Item> newMenu = new ArrayList<>();
        Menu menu = MenuDatabase.getInstance(context).getMenu(evet_id);

        // Items are read from the stored menu for this event, but the colours and images come from
        // this object's config. Both the stored menu and this.config must be present, or nothing
        // but an empty layout is returned.
        if(menu!=null && menu.getItemList()!=null && this.config!=null)
        {
                   // Every item needs a non-null action. The "attendees" entry is kept only for
                   // attendees; every other action is kept.
                   for (Item i:menu.getItemList())
                   {
                       if(!i.getAction().equals("attendees"))
                       {
                           newMenu.add(i);
                       }
                       else
                       {
                           if(isAttendee)
                               newMenu.add(i);
                       }
                   }



                   ArrayList<Item> menuItems = new ArrayList<>();
                   row = new Row("", menuItems);

                   // main is only read for its fields below. It is never added to a row.
                   Item main= new Item(config.getBackgorundColor(),config.getHeaderImage(),"","","30","main","",false,100,config.getTintColor(),"");

                   Drawable dr_background_main = context.getResources().getDrawable(R.drawable.ic_main);
                   int drawableWidth=dr_background_main.getIntrinsicWidth();
                   int drawableHeight=dr_background_main.getIntrinsicHeight();

                   int screenWidth = displayMetrics.widthPixels;
                   // Row height keeps the aspect ratio of ic_main at full screen width, e.g. 1080
                   // px wide with a 360x200 drawable gives 1080*200/360 = 600 px. Multiplying
                   // before dividing limits integer truncation. A zero intrinsic width would throw
                   // ArithmeticException.
                   int screeHeiht=screenWidth*drawableHeight/drawableWidth;


                   // The header image gets the same height as one menu row.
                   RelativeLayout.LayoutParams paramsLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,screeHeiht);
                   event_image.setLayoutParams(paramsLayout);

                   if(!this.getConfig().getBackgorundColor().equals(""))
                   {
                       // A non-empty colour must be a value Color.parseColor accepts, such as
                       // "#RRGGBB" or "#AARRGGBB".
                       event_image.setBackgroundColor(Color.parseColor(this.getConfig().getBackgorundColor()));
                   }

                   if(!main.getBackgorundColor().equals(""))
                   {
                       // When the value is non-empty it is loaded as an image with Glide,
                       // centre-cropped into the header.
                       Glide.with(context)
                               .load(main.getBackgorundColor())                        .centerCrop()                        .into(event_image);
                   }
                   else
                   {
                       event_image.setBackgroundColor(Color.TRANSPARENT);
                   }

                   // Group the items in rows of three
                   for (Item i:newMenu)
                   {
                       // A new Row starts at every multiple of three. menuItems still points at
                       // that row's list, so the next two items join it. For example, seven items
                       // give rows of 3, 3 and 1.
                       if (pos % 3 == 0) {
                           menuItems = new ArrayList<>();
                           row = new Row("", menuItems);
                           menuItems.add(i);
                           rows.add(row);

                       }
                       else if (pos % 3 != 0) {
                           menuItems.add(i);
                       }
                       pos++;

                   }

                   mainLayout.setOrientation(LinearLayout.VERTICAL);
                   mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                   if(getConfig().getBackgorundColor()!=null)
                   {
                       if(!getConfig().getBackgorundColor().equals(""))
                       {
                           mainLayout.setBackgroundColor(Color.parseColor(this.getConfig().getBackgorundColor()));
                           scrollview.setBackgroundColor(Color.parseColor(this.getConfig().getBackgorundColor()));
                           background_logo.setColorFilter(Color.parseColor(this.getConfig().getBackgorundColor()));

                       }

                   }
                   // Runs after the colour block on purpose: a background image overrides the
                   // colour and clears the colour filter, so both must not be reordered.
                   if(getConfig().getBackgroundImage()!=null)
                   {
                       if(!getConfig().getBackgroundImage().equals(""))
                       {
                           Picasso.with(context).load(getConfig().getBackgroundImage()).into(background_logo);
                           mainLayout.setBackgroundColor(Color.TRANSPARENT);
                           scrollview.setBackgroundColor(Color.TRANSPARENT);
                           background_logo.setColorFilter(Color.TRANSPARENT);

                       }

                   }

                   // The game row is added to mainLayout before the item rows, so when beacons are
                   // nearby it always sits above the grid. Its click id matches the "game" menu
                   // action.
                   if(haybaecons==true)
                   {
                       MenuRowLayout gameRowLayout = new MenuRowLayout(context);

                       RelativeLayout.LayoutParams gameRowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screeHeiht);

                       gameRowLayout.setOrientation(LinearLayout.HORIZONTAL);
                       gameRowLayout.setLayoutParams(gameRowParams);
                       gameRowLayout.setWeightSum(100);

                       CustomImageView button_game = new CustomImageView(context);

                       Drawable d = context.getResources().getDrawable(R.drawable.ic_game);
                       // Needs at least three entries in this menu's own item list. The game icon
                       // takes the title colour of the third one.
                       d = ThemeManager.getInstance().getDrawableSetColor(d, this.getItemList().get(2).getTitleColor());
                       button_game.setImageDrawable(d);

                       button_game.setBackgroundColor(Color.TRANSPARENT);

                       button_game.setLayoutParams(gameRowParams);
                       gameRowLayout.addView(button_game);
                       gameRowLayout.setId(R.id.btn_menu_game);
                       gameRowLayout.setOnClickListener(listener);
                       gameRowLayout.setTag(R.id.tag_private, false);

                       mainLayout.addView(gameRowLayout);

                   }


                   // pos is reused here as an item counter across all rows, so only the very first
                   // item contributes its start marker.
                   pos = 0;
                   for (Row r: rows)
                   {

                       menuRowLayout = new MenuRowLayout(context);

                       RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screeHeiht);

                       menuRowLayout.setOrientation(LinearLayout.HORIZONTAL);
                       menuRowLayout.setLayoutParams(rowParams);
                       menuRowLayout.setWeightSum(100);
                       menuRowLayout.setBackgroundColor(Color.TRANSPARENT);


                       for (final  Item item: r.getItemlist(true))
                       {


                               LayoutInflater mInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                               View menuitem = mInflater.inflate(R.layout.item_menu_view, null);

                           final MenuItemImageView button = (MenuItemImageView) menuitem.findViewById(R.id.menu_btn);
                           final TextView textViewLabel = (TextView) menuitem.findViewById(R.id.menu_txt);
                           final CustomImageView imageViewAlert = (CustomImageView) menuitem.findViewById(R.id.ic_alert);

                           imageViewAlert.setVisibility(View.GONE);

                           View startView = (View) menuitem.findViewById(R.id.start_context);
                           View endView = (View) menuitem.findViewById(R.id.end_context);
                           final ProgressBar progressBar = (ProgressBar) menuitem.findViewById(R.id.progressbar);
                           // A missing or empty title colour leaves the spinner its own colour.
                           // Any other value must be one Color.parseColor can read.
                           if(item.getTitleColor()!=null&&!item.getTitleColor().equals(""))
                               progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(item.getTitleColor()), PorterDuff.Mode.SRC_IN);


                           // menuViews collects one marker per item: the start marker of the first
                           // item, then the end marker of every later item. Index 0 is therefore
                           // the top edge of the grid and the last index is the bottom edge of the
                           // last item, which is what the scroll arrows test.
                           if (pos == 0)
                               menuViews.add(startView);
                           else
                               menuViews.add(endView);

                           pos++;

                           LinearLayout.LayoutParams  params;
                           // A "main" item spans the full width at its own proportional height.
                           // Every other item takes a third of the width and the shared row
                           // height, so three fill one row.
                           if(item.getAction().equals("main")) {

                               Drawable dr = context.getResources().getDrawable(R.drawable.ic_main);

                               int intrinsicWidth=dr.getIntrinsicWidth();
                               int intrinsicHeight=dr.getIntrinsicHeight();
                               int proportionalHeight = displayMetrics.widthPixels*intrinsicHeight/intrinsicWidth;
                               height=proportionalHeight;

                               width=displayMetrics.widthPixels;

                               button.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                               textViewLabel.setVisibility(View.GONE);

                               if(!item.getBackgorundColor().equals(""))
                               {
                                   Picasso.with(context).load(item.getBackgorundColor()).into(button);

                               }
                               else {
                                   button.setBackgroundColor(Color.TRANSPARENT);

                               }
                           }
                           else {
                               width =  displayMetrics.widthPixels/3;
                               height=screeHeiht;


                          }

                           // width and height are set in both branches above, so values from the
                           // previous item never carry over.
                           params = new LinearLayout.LayoutParams(width, height);


                           params.setMargins(0,0,0,0);
                           menuitem.setLayoutParams(params);


                          // Every item needs a non-null icon. An empty icon keeps whatever
                          // setItemImageDrawable draws.
                          if(!item.getIcon().equals(""))
                          {
                               Picasso.with(context).load(item.getIcon()).into(button);
                          }

                          int color= Color.TRANSPARENT;
                          // A missing or empty title colour leaves the label transparent rather
                          // than failing.
                          if(item.getTitleColor()!=null&&!item.getTitleColor().equals(""))
                          {
                               color = Color.parseColor(item.getTitleColor());
                          }

                          textViewLabel.setTextColor(color);
                          // The label comes from MenuStrings by action, with the item's title
                          // passed along as well.
                          textViewLabel.setText(MenuStrings.getMenuString(item.getAction(),context,item.getTitle()));

                           // The private flag travels with the view so the shared click listener
                           // can check it without the Item.
                           menuitem.setTag(R.id.tag_private, item.isPrivate());


                          menuitem.setOnClickListener(listener);

                          // "none" keeps its grid slot but clears the button background and gets
                          // no view id. An action not matched below also gets no id, so a click
                          // listener cannot tell such items apart.
                          if(item.getAction().equals("none")) {
                              button.setBackground(null);
                          }
                          else {
                              if (item.getAction().equals("attendees")) {
                                  button.setItemImageDrawable(context, item, drawables,progressBar);
                                  menuitem.setId(R.id.btn_menu_attendees);
                              } else if (item.getAction().equals("speakers")) {
                                  button.setItemImageDrawable(context, item, drawables,progressBar);
                                  menuitem.setId(R.id.btn_menu_ponents);
                              } else if (item.getAction().equals("sponsors")) {
                                  button.setItemImageDrawable(context, item, drawables,progressBar);
                                  menuitem.setId(R.id.btn_menu_sponsors);
                              } else if (item.getAction().equals("qr")) {
                                  button.setItemImageDrawable(context, item, drawables,progressBar);
                                  menuitem.setId(R.id.btn_menu_qr);
                              } else if (item.getAction().equals("agenda")) {
                                  button.setItemImageDrawable(context, item, drawables,progressBar);
                                  menuitem.setId(R.id.btn_menu_schedule);
                              } else if (item.getAction().equals("my_profile")) {
                                  button.setItemImageDrawable(context, item, drawables,progressBar);
                                  menuitem.setId(R.id.btn_menu_myprofile);
                              } else if (item.getAction().equals("my_schedule")) {
                                  button.setItemImageDrawable(context, item, drawables,progressBar);
                                  menuitem.setId(R.id.btn_menu_myschedule);
                              } else if (item.getAction().equals("events")) {
                                  button.setItemImageDrawable(context, item, drawables,progressBar);
                                  menuitem.setId(R.id.btn_menu_events);
                              } else if (item.getAction().equals("tabs")) {
                                  button.setItemImageDrawable(context, item, drawables,progressBar);
                                  menuitem.setId(R.id.btn_menu_tabs);
                                  textViewLabel.setText(item.getTitle());
                                  // Tab items show their raw title instead of the translated
                                  // string, and they carry their object in the web tag for the
                                  // click handler.
                                  menuitem.setTag(R.id.tag_web, item.getObject());
                              }   else if (item.getAction().equals("my_favourites")) {
                                  button.setItemImageDrawable(context, item, drawables,progressBar);
                                  menuitem.setId(R.id.btn_menu_myfavorites);
                              } else if (item.getAction().equals("floor_map")||item.getAction().equals("floor_plan")) {
                                  button.setItemImageDrawable(context, item, drawables,progressBar);
                                  menuitem.setId(R.id.btn_menu_maps);
                              } else if (item.getAction().equals("feeds")) {
                                  button.setItemImageDrawable(context, item, drawables,progressBar);
                                  menuitem.setId(R.id.btn_menu_feed);
                                  FeedStatusStore feedStatusStore = FeedStatusStore.getInstance(context);

                                  // An unread feed shows the alert badge tinted with the item's
                                  // title colour.
                                  if (feedStatusStore.isAnyFeedNotRead(evet_id)) {
                                      imageViewAlert.setImageDrawable(ThemeManager.getInstance().getDrawableSetColor(context.getResources().getDrawable(R.drawable.ic_icon_alert_menu), item.getTitleColor()));
                                      imageViewAlert.setVisibility(View.VISIBLE);

                                  }
                                  else {
                                      button.setItemImageDrawable(context, item, drawables,progressBar);
                                  }
                              }
                              else if (item.getAction().equals("chats")) {



                                  button.setItemImageDrawable(context, item, drawables,progressBar);
                                  User user = UserDao.getInstance(context).getUser();


                                  if (user != null)
                                      AttendeeDatabase.getInstance(context).isUserAttendee(user.getId(), evet_id);

                                  // The alert flag is always read under the "false" prefix
                                  boolean showAlert = LanguageRepository.getBoolean("false" + evet_id, false, context);

                                  ChatStore chatStore = ChatStore.getInstance(context);
                                  // The chat badge appears for any unread chat for this event,
                                  // with or without a logged-in user, or when the stored flag is
                                  // set.
                                  if (chatStore.isAnyChatNotReadWithOrWithoutUser(evet_id, user) || showAlert)
                                  {

                                      imageViewAlert.setImageDrawable(ThemeManager.getInstance().getDrawableSetColor(context.getResources().getDrawable(R.drawable.ic_icon_alert_menu), item.getTitleColor()));

                                      imageViewAlert.setVisibility(View.VISIBLE);

                                  }
                                  menuitem.setId(R.id.btn_menu_chat);


                              } else if (item.getAction().equals("leads")) {
                                  button.setItemImageDrawable(context, item, drawables,progressBar);
                                  menuitem.setId(R.id.btn_menu_leads);
                              } else if (item.getAction().equals("twitter_feeds")) {
                                  button.setItemImageDrawable(context, item, drawables,progressBar);
                                  menuitem.setId(R.id.btn_menu_twitter);
                                  menuitem.setTag(R.id.tag_web, item.getObject());

                              } else if (item.getAction().equals("login")) {
                                  button.setItemImageDrawable(context, item, drawables,progressBar);
                                  menuitem.setTag(R.id.tag_web, item.getObject());
                                  menuitem.setId(R.id.btn_menu_login);
                                  // When a user is stored, the login item shows its second title.
                                  // Unless its icon is a remote URL, it also shows the logout
                                  // drawable tinted to the title colour.
                                  if(new DatabaseHandler(context).getUser()!=null)
                                  {
                                      textViewLabel.setText(item.getSecondTitle());
                                     if( !item.getIcon().contains("http"))
                                     {
                                         Drawable d = context.getResources().getDrawable(R.drawable.ic_logout);
                                         d = ThemeManager.getInstance().getDrawableSetColor(d, item.getTitleColor());
                                         button.setImageDrawable(d);
                                     }
                                  }

                              }  else if (item.getAction().equals("exhibitors")) {
                                  button.setItemImageDrawable(context, item, drawables,progressBar);
                                  menuitem.setId(R.id.btn_menu_exhibitors);
                              } else if (item.getAction().equals("embed_web")) {
                                  button.setItemImageDrawable(context, item, drawables,progressBar);
                                  menuitem.setId(R.id.btn_menu_web);
                                  menuitem.setTag(R.id.tag_web, item.getObject());

                              } else if (item.getAction().equals("web")) {
                                  // A web item titled exactly "Q&A" shares the qa id, so both
                                  // paths reach the same handler.
                                  if (item.getTitle().equals("Q&A"))
                                  {
                                      menuitem.setId(R.id.btn_menu_qa);
                                  }
                                  else {
                                      menuitem.setId(R.id.btn_menu_extweb);
                                  }
                                  menuitem.setTag(R.id.tag_web, item.getObject());
                                  button.setItemImageDrawable(context, item, drawables,progressBar);
                              } else if (item.getAction().equals("qa")) {
                                  button.setItemImageDrawable(context, item, drawables,progressBar);
                                  menuitem.setId(R.id.btn_menu_qa);
                                  menuitem.setTag(R.id.tag_web, item.getObject());
                              } else if (item.getAction().equals("121")) {
                                  button.setItemImageDrawable(context, item, drawables,progressBar);
                                  menuitem.setId(R.id.btn_menu_onetwoone);
                                  menuitem.setTag(R.id.tag_web, item.getObject());
                              }  else if (item.getAction().equals("game")) {
                                  button.setItemImageDrawable(context, item, drawables,progressBar);
                                  menuitem.setId(R.id.btn_menu_game);
                              }  else if (item.getAction().equals("post_survey")) {
                                  button.setItemImageDrawable(context, item, drawables,progressBar);
                                  menuitem.setId(R.id.btn_menu_postsurvey);
                                  menuitem.setTag(R.id.tag_web, item.getObject());
                              }
                          }


                           // Twitter and login items keep their progress bar
                           if (!item.getAction().equals("twitter_feeds") && !item.getAction().equals("login"))
                               progressBar.setVisibility(View.INVISIBLE);

                           menuitem.setBackgroundColor(Color.TRANSPARENT);

                           // Items are added left to right in list order, so the order from the
                           // server is the order on screen.
                           menuRowLayout.addView(menuitem);




                               // Deferred to the view's message queue so the markers are measured
                               // after layout. One runnable is queued per item, and each one
                               // recomputes the same arrow state from whatever markers exist when
                               // it runs.
                               scrollview.post(new Runnable() {
                                   @Override
                                   public void run() {

                                       int index = menuViews.size() - 1;

                                       boolean isVisible = isViewVisible(menuViews.get(index), scrollview);

                                       boolean firstVisible = isViewVisible(menuViews.get(0), scrollview);

                                       Rect scroll = new Rect();

                                       scrollview.getHitRect(scroll);

                                       if (!isVisible) {

                                           imageViewMore.setVisibility(View.VISIBLE);

                                           Drawable dr_arrow_drop_down = context.getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp);

                                           imageViewMore.setImageDrawable(ThemeManager.getInstance().getDrawableSetColor(dr_arrow_drop_down, config.getTintColor()));

                                       } else if (isVisible && !firstVisible) {

                                           Drawable dr_arrow_drop_up = context.getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp);

                                           imageViewMore.setImageDrawable(ThemeManager.getInstance().getDrawableSetColor(dr_arrow_drop_up, config.getTintColor()));
                                           imageViewMore.setVisibility(View.VISIBLE);

                                       } else {
                                           imageViewMore.setVisibility(View.INVISIBLE);
                                       }
                                   }
                               });
                           }







                       // Each row is added even when it holds fewer than three items, so the last
                       // row may be partly empty.
                       mainLayout.addView(menuRowLayout);





                   }




        }
        else
        {
            // With no stored menu or no config, the caller still gets the empty full-width layout.
            AppUtils.printMessage("-- -- MENU NULL");
        }

            return mainLayout;

    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public void setItemList(ArrayList<Item> itemList) {
        this.itemList = itemList;
    }



}
