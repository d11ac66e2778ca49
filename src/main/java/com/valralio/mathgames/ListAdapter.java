/*
 * Binds the twenty level rows for one game type and starts GameActivity for an unlocked row. The
 * constructor turns the type char into a game-type name, which PlayerData.getCount uses on every
 * bind to decide which rows are unlocked. A tap plays the click sound if the setting allows and
 * runs a press animation; only after it ends does it launch the level and finish LevelActivity.
 * Rows also animate in according to scroll direction, which lastPosition tracks.
 */
package com.valralio.mathgames;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;

public class ListAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {
	ArrayList<String> list;
	private LayoutInflater mInflater;
	private Context mContext;
	LevelActivity levelActivity;
	Typeface robo;
	char type;
	PlayerData db;
	String gameType;
	ClickSound click;
	SharedPreferences settings;
	StartAppAd  startAppAd  ;
	/**
	 * The starting value of -1 makes the first bound row use fall_up.
	 */
	int lastPosition = -1;
	public ListAdapter(LevelActivity levelActivity, ArrayList<String> list,
					   char type, StartAppAd startAppAd) {
		this.levelActivity=levelActivity;
		mContext=levelActivity.getApplicationContext();
		mInflater = LayoutInflater.from(mContext);
		this.list=list;
		this.type = type;
		db = new PlayerData();
		this.startAppAd = startAppAd;
		settings = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
		click = new ClickSound(mContext,R.raw.click);
		// Only these five chars set gameType; any other char leaves it null.
		if(type=='+')
		{
			gameType = "plus";
		}
		else if(type=='-')
		{
			gameType = "minus";
		}
		else if(type=='*')
		{
			gameType = "multiplay";
		}
		else if(type=='/')
		{
			gameType = "divide";
		}
		else if(type=='a')
		{
			gameType = "all123";
		}

		robo = Typeface.createFromAsset(mContext.getAssets(), "fonts/robo.ttf");

	}

	/**
	 * Each position is its own view type, so RecyclerView never hands a holder bound for one row
	 * to a different row.
	 */
	@Override
	public int getItemViewType(int position) {
		return  position;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(mInflater.inflate(R.layout.list_item, parent, false));
	}


	public class ViewHolder extends RecyclerView.ViewHolder {
		private TextView level;
		private TextView num;
		private ImageView lock;
		private LinearLayout list_layout;

		public ViewHolder(View view) {
			super(view);
			level = (TextView) view.findViewById(R.id.level);
			num = (TextView) view.findViewById(R.id.num);
			lock = (ImageView) view.findViewById(R.id.lock);
			list_layout= (LinearLayout) view.findViewById(R.id.list_layout);
		}
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof ViewHolder) {
			final ViewHolder hold = (ViewHolder) holder;
			hold.level.setText(list.get(position));
			hold.level.setTypeface(robo);
			hold.num.setText(""+(position+1));
			// Rows with an index up to the count are unlocked. A count of 3 unlocks positions 0 to
			// 3 (Levels 1 to 4) and locks the rest, while a count of 0 leaves only Level 1 open.
			final int cleared =  db.getCount(mContext, gameType);
			if (cleared != 0) {
				if(position <= cleared)
				{
					hold.lock.setImageResource(R.mipmap.unlock);
					hold.list_layout.setBackgroundResource(R.mipmap.list_item_green);
					hold.num.setTextColor(Color.GREEN);
				}
				else
				{
					hold.lock.setImageResource(R.mipmap.lock);
					hold.num.setTextColor(Color.RED);
				}
			}
			else if(position==0)
			{
				hold.lock.setImageResource(R.mipmap.unlock);
				hold.list_layout.setBackgroundResource(R.mipmap.list_item_green);
				hold.num.setTextColor(Color.GREEN);
			}
			else if(position != 0)
			{
				hold.lock.setImageResource(R.mipmap.lock);
				hold.num.setTextColor(Color.RED);
			}


			final Animation click_effect = AnimationUtils.loadAnimation(mContext,R.anim.click_effect);
			// Layout params are replaced on each bind so every row spans the list's full width.
			hold.itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			hold.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if(settings.getBoolean("click_sound", true)) {
						click.play(R.raw.click);
					}
					hold.itemView.startAnimation(click_effect);
					click_effect.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							Handler handler = new Handler();
							final Runnable r = new Runnable() {
								public void run() {
									// r is posted twice; the first run drops the other.
									handler.removeCallbacks(this);
									// Acts only once the press animation has ended, then clears it
									// so a later tap starts clean. It opens the level only if the
									// row is unlocked, by the same position <= cleared rule used
									// for the lock icon.
									if(hold.itemView.getAnimation().hasEnded())
									{
										hold.itemView.clearAnimation();
										hold.itemView.setAnimation(null);
										if (position <= cleared) {
											Intent intent = new Intent(mContext, GameActivity.class);
											// NEW_TASK is needed because the intent is started
											// from the application context, not from the activity.
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.putExtra("type", type);
											// GameActivity gets the 1-based level, so position 4
											// becomes level 5.
											intent.putExtra("level", position + 1);
											mContext.startActivity(intent);
											levelActivity.finish();
										}
									}
								}
							};
							handler.postAtTime(r,SystemClock.uptimeMillis() + 50);
							handler.postDelayed(r, 50);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
				}
			});

			// A row bound at a higher index than the previous one uses fall_up and any other uses
			// fall_down, so scrolling back up gives fall_down.
			final Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.fall_up : R.anim.fall_down);
			hold.itemView.startAnimation(animation);
			lastPosition = position;
		}
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
