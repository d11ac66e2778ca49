/*
 * Runs a ten-question arithmetic game under a sixty-second clock, with Google Mobile Ads and
 * StartApp ads before the first game and between games. onCreate and end() show a wait dialog and,
 * when online, load a banner and an interstitial. The interstitial callbacks, or the offline
 * branch, then go on to loadAll for the first game, or to loadGameListType or finish() after a
 * game. loadGameListType builds the questions and starts timeCount and loadGame. Each answer tap
 * records a win or loss and calls loadGame again until round ten, when the end dialog shows the
 * score. The tap handlers, the clock and the lifecycle methods all share rounds, wins, lose,
 * level, count and countDownTimer.
 */
package com.valralio.mathgames;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.hedgehog.ratingbar.RatingBar;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;
import java.util.Random;

public class GameActivity extends AppCompatActivity {
    LinearLayout dot;
    /**
     * One marker view per question. The marker at index rounds - 1 turns right or wrong on a tap,
     * so the length of ten matches the ten questions and the rounds != 10 checks in loadGame.
     */
    View[] dots = new View[10];
    /**
     * Seconds ticked by the current clock. Every place that cancels the clock sets it back to 0,
     * so the next clock counts down from 60 again.
     */
    int count = 0;
    TextView counttxt;
    ProgressBar pbar;

    CountDownTimer countDownTimer;
    /**
     * Operator read from the intent: '+', '-', '*', '/', or 'a' for a random operator per
     * question.
     */
    char type;
    /**
     * rounds is how many questions have been shown in this game, so the current one sits at index
     * rounds - 1. wins and lose count taps, and the next button resets them together with rounds.
     * level comes from the intent, sets the number range and rises by one after a perfect game.
     */
    int level, rounds = 0, wins = 0, lose = 0, maxValue, minValue;
    TextView totalTx, winsTx, loseTx;
    /**
     * The ten questions of the current game, replaced by each call to loadGameListType.
     */
    ArrayList<GameListType> gameListTypes;
    /**
     * Non-cancelable wait dialog shown while an interstitial is pending. The ad callbacks use
     * isShowing() to tell whether they still have a game to start or end.
     */
    ProgressDialog pd;
    SharedPreferences settings;
    ClickSound click, error;
    String gameType;
    String questionTxt;
    TextView question;
    Handler handler;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView, end_mAdView;
    /**
     * Set once any interstitial load fails and never cleared. After that, the six-second fallback
     * in onAdLoaded skips both its StartApp ad and its continuation step.
     */
    boolean errore = false;
    /**
     * Created with the activity as its context. onPause and onResume forward to it.
     */
    StartAppAd startAppAd = new StartAppAd(this);
    Banner banner, end_banner;

    // יצירת המסך כולל כל מה שמודפס עליו, widget
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The game views and questions come from loadAll. Online, loadAll runs only once the ad
        // flow below ends, with the interstitial closed, failed or timed out. Offline, it runs at
        // once. So when online, the first onResume still sees endGame as null.
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();
        startAppAd.loadAd();
        setContentView(R.layout.activity_game);
        // The dialog is not cancelable, so the player waits until a callback below or the offline
        // branch dismisses it.
        pd = ProgressDialog.show(this, "", "Please wait...", false, false);
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        if (cd.isConnectingToInternet()) {
            MobileAds.initialize(this,
                    "ca-app-pub-0000000000000000~0000000000");
            // Both banner views start inside BannerView. The listener keeps the AdView when its ad
            // loads and falls back to the StartApp banner when it fails, removing the other view
            // either way.
            RelativeLayout BannerView = (RelativeLayout) findViewById(R.id.BannerView);
            banner = (Banner) findViewById(R.id.startAppBanner);
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    BannerView.removeView(banner);
                    mAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    BannerView.removeView(mAdView);
                    banner.setVisibility(View.VISIBLE);
                }
            });
            // The interstitial decides when the game starts. Showing it defers loadAll to
            // onAdClosed, while a failed load starts the game at once behind a StartApp
            // interstitial.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    // The request queued after show() reports here too; only the ad that the
                    // dialog waits for is shown.
                    if (!pd.isShowing())
                        return;
                    if (mInterstitialAd.isLoaded()) {
                        pd.dismiss();
                        mInterstitialAd.show();
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    } else {
                        // The loaded callback came without a ready ad. This waits six seconds,
                        // then dismisses the dialog and shows the interstitial if it became ready.
                        // Otherwise it shows a StartApp interstitial followed by loadAll.
                        handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                pd.dismiss();
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                } else if (!errore) {
                                    StartAppAd.showAd(GameActivity.this);
                                    loadAll();
                                }
                            }

                        }, 6000);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d("ADD", errorCode + " ");
                    if (!pd.isShowing())
                        return;
                    pd.dismiss();
                    errore = true;
                    // On failure the game starts straight away, behind a StartApp interstitial.
                    StartAppAd.showAd(GameActivity.this);
                    loadAll();
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when the ad is displayed.
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                }

                @Override
                public void onAdClosed() {
                    if (pd.isShowing())
                        pd.dismiss();
                    // Closing the interstitial starts the first game on the path where the ad was
                    // shown.
                    loadAll();
                }
            });
        } else {
            // Offline, no ads are requested and the game is built at once.
            pd.dismiss();
            loadAll();
        }

    }

    /**
     * Builds the sound players, the shared click animation, the ten round markers and the end
     * dialog. It then wires the dialog's buttons and starts the first game.
     */
    private void loadAll() {
        settings = getSharedPreferences("settings", MODE_PRIVATE);
        click = new ClickSound(getApplicationContext(), R.raw.click);
        error = new ClickSound(getApplicationContext(), R.raw.error);

        // A missing key yields the char default or 0. level must be at least 1 for the question
        // generator below.
        type = getIntent().getExtras().getChar("type");
        level = getIntent().getExtras().getInt("level");
        // One Animation instance is shared by the answer tiles and the end dialog's buttons. Each
        // start sets a new listener on it.
        click_effect = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.click_effect);
        pbar = (ProgressBar) findViewById(R.id.loading);
        pbar.setProgress(count);
        counttxt = (TextView) findViewById(R.id.count);
        counttxt.setShadowLayer(1, 2, 2, Color.BLACK);
        dot = (LinearLayout) findViewById(R.id.dot_layout);
        // Adds ten empty markers left to right. The next button rebuilds them the same way.
        for (int i = 0; i < dots.length; i++) {
            dots[i] = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dots, null);
            ImageView image = (ImageView) dots[i].findViewById(R.id.dot_img);
            image.setImageResource(R.mipmap.empty);
            dots[i].setPadding(5, 0, 5, 0);
            dot.addView(dots[i]);
        }
        question = (TextView) findViewById(R.id.question);
        question.setShadowLayer(2, 2, 2, Color.BLACK);
        ans_text = (TextView) findViewById(R.id.ans);
        ans_text.setShadowLayer(2, 2, 2, Color.BLACK);

        endGame = new Dialog(GameActivity.this, R.style.CustomDialog);
        endGame.requestWindowFeature(Window.FEATURE_NO_TITLE);
        endGame.setContentView(R.layout.end_game_view);
        // The end dialog is exactly the size of the screen.
        endGame.getWindow().setLayout(
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        endGame.getWindow().setBackgroundDrawableResource(
                R.color.transparent);
        // Neither Back nor an outside touch closes the end dialog, so home and next are its only
        // exits.
        endGame.setCancelable(false);
        endGame.setCanceledOnTouchOutside(false);

        home = (ImageView) endGame.findViewById(R.id.home);
        next = (ImageView) endGame.findViewById(R.id.next);
        totalTx = (TextView) endGame.findViewById(R.id.totalTx);
        winsTx = (TextView) endGame.findViewById(R.id.winsTx);
        loseTx = (TextView) endGame.findViewById(R.id.loseTx);
        stars = (RatingBar) endGame.findViewById(R.id.stars);
        // loadendGame needs home and next looked up above. loadGameListType goes last because it
        // starts the clock, whose onFinish writes to the dialog views found above.
        loadendGame();
        loadGameListType();
    }

    /**
     * Generates the ten questions of a game from type and level, then starts the clock and shows
     * the first question. Each answer is kept as decimal text in its GameListType.
     */
    private void loadGameListType() {
        gameListTypes = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // loadGame also reads minValue and maxValue to place the wrong answers.
            minValue = level;
            maxValue = level * 10;
            // With level 2, maxValue is 20: nextInt(20) gives 0 to 19 and 0 becomes 20, so first
            // is 1 to 20. With first 7, nextInt(7) gives 0 to 6 and 0 becomes 7, so second is 1 to
            // 7. level must be at least 1, since nextInt throws for a bound of 0 or less.
            first = new Random().nextInt(maxValue);
            if (first <= 0)
                first = maxValue;
            second = new Random().nextInt(first);
            if (second <= 0)
                second = first;
            char operator;
            if (type == '+') {
                ans = first + second;
                gameType = "plus";
                questionTxt = first + "" + type
                        + "" + second + " = ?";
            } else if (type == '-') {
                // second never exceeds first, so the difference is 0 or more. It is 0 when second
                // was redrawn as first.
                ans = first - second;
                gameType = "minus";
                questionTxt = first + "" + type
                        + "" + second + " = ?";
            } else if (type == '*') {
                ans = first * second;
                gameType = "multiplay";
                questionTxt = first + "" + type
                        + "" + second + " = ?";
            } else if (type == '/') {
                // Division ignores second and divides by level + 1 using integer division. At
                // level 2 with first 7, that gives 7 / 3 = 2, shown as "7/3 = ?".
                ans = first / (level + 1);
                gameType = "divide";
                questionTxt = first + "" + type
                        + "" + (level + 1) + " = ?";
            } else if (type == 'a') {
                int ran;
                char q[] = {
                        '+', '-', '*', '/'
                };
                // Mixed mode picks one of the four operators per question with equal chance. The
                // answer rules match the single-operator branches above.
                ran = new Random().nextInt(q.length);
                operator = q[ran];
                if (operator == '+') {
                    ans = first + second;
                } else if (operator == '-') {
                    ans = first - second;
                } else if (operator == '*') {
                    ans = first * second;
                }
                questionTxt = first + "" + operator
                        + "" + second + " = ?";
                // Division replaces the question text built just above, since its divisor is level
                // + 1 and not second.
                if (operator == '/') {
                    ans = first / (level + 1);
                    questionTxt = first + ""
                            + operator + "" + (level + 1) + " = ?";
                }
                gameType = "all123";
            }
            // Stores the mode char, so in mixed mode the record holds 'a' and the drawn operator
            // lives only in the question text.
            gameListTypes.add(new GameListType(type, level, first, second, questionTxt, ans + ""));

        }
        // timeCount runs before loadGame, so the first question appears with a fresh sixty-second
        // clock.
        timeCount();
        loadGame();
    }

    /**
     * first, second and ans hold the question being generated. loadGame reads the stored
     * GameListType, and the answer taps only set first and second back to zero.
     */
    int first = 0, second = 0;
    int ans;
    /**
     * Parallel arrays: slot i pairs answer text ansId[i] with its feedback image imgId[i]. Each
     * loadGame call fills ansView and img from them.
     */
    int ansId[] = {R.id.ans1, R.id.ans2, R.id.ans3, R.id.ans4};
    int imgId[] = {R.id.img1, R.id.img2, R.id.img3, R.id.img4};
    TextView[] ansView = new TextView[ansId.length];
    ImageView[] img = new ImageView[imgId.length];

    /**
     * Shows the next question. It advances rounds and puts the right answer in one random slot of
     * four. Each of the other three slots gets a generated wrong answer. Every slot's parent
     * layout gets a new click listener. Since all four listeners are replaced each round, only the
     * closures of the current question stay live.
     */
    private void loadGame() {
        rounds++;

        question.setText(gameListTypes.get(rounds - 1).getQuestion());
        int ran = new Random().nextInt(ansId.length);
        // Holds the wrong answers placed so far in this round, at most three. index counts them,
        // since the right slot takes no entry.
        int[] ansI = {0, 0, 0};
        for (int i = 0, index = 0; i < ansId.length; i++) {
            if (i == ran) {
                img[i] = (ImageView) findViewById(imgId[i]);
                ansView[i] = (TextView) findViewById(ansId[i]);
                ansView[i].setShadowLayer(2, 2, 2, Color.BLACK);
                ansView[i].setText(gameListTypes.get(rounds - 1).getAnswer());
                final int finalI = i;
                ((RelativeLayout) ansView[i].getParent())
                        .setOnClickListener(new Button.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Right tap: shows the answer and marks this round's marker as
                                // right. It then either loads the next question or, after the
                                // tenth, fills and shows the end dialog.
                                click_effect(gameListTypes.get(rounds - 1).getAnswer(),
                                        img[finalI], true);
                                wins++;
                                ImageView image = (ImageView) dots[rounds - 1].findViewById(R.id.dot_img);
                                image.setImageResource(R.mipmap.right);
                                if (rounds != 10) {
                                    first = 0;
                                    second = 0;
                                    loadGame();
                                } else {
                                    totalTx.setText(10 + "");
                                    winsTx.setText(wins + "");
                                    loseTx.setText(lose + "");
                                    // Stars scale wins out of ten to five using integer division:
                                    // 7 wins give 35 / 10 = 3 stars, and 10 wins give 5.
                                    stars.setStar(wins * 5 / 10);
                                    next.setImageResource(R.mipmap.replay);
                                    // Only a perfect game records progress and raises the level,
                                    // which the next button then uses for a fresh game. The button
                                    // icon switches from replay to next.
                                    if (wins == 10) {
                                        PlayerData playerData = new PlayerData();
                                        ArrayList<Player> players = playerData.getInfo(getApplicationContext(), gameType);
                                        if (players != null) {
                                            // A row is added only when getInfo returns null or
                                            // fewer rows than the current level. For example, at
                                            // level 3 with three rows already stored, nothing is
                                            // added.
                                            if (players.size() < level) {
                                                playerData.insertData(getApplicationContext(), new String[]{String.valueOf(level), "time"}, gameType);
                                            }
                                        } else {
                                            playerData.insertData(getApplicationContext(), new String[]{String.valueOf(level), "time"}, gameType);
                                        }
                                        next.setImageResource(R.mipmap.next);
                                        level++;
                                    }
                                    // Stops the clock so its onFinish cannot fill and show the end
                                    // dialog again. count goes back to 0 for the next game's
                                    // clock.
                                    if (countDownTimer != null) {
                                        count = 0;
                                        countDownTimer.cancel();
                                        countDownTimer = null;
                                    }
                                    endGame.show();
                                }


                            }
                        });

            } else {
                // a is the right answer. parseInt works here because answers are stored as decimal
                // text of an int.
                int a = Integer.parseInt(gameListTypes
                        .get(rounds - 1).getAnswer());
                int b;
                try {
                    int low;
                    int high;
                    // random wrong answer between a low bound and a high bound around the right one
                    low = new Random().nextInt(a + 1) + (minValue);
                    // low lies in [minValue, a + minValue] and high in [a + 1, a + maxValue]. With
                    // a = 5 at level 2, low might be 4 and high 12, giving range 9 and b from 4 to
                    // 12. high can fall below low: at level 3, low = a + 3 and high = a + 1 give
                    // range -1. nextInt then throws and the catch below takes over.
                    high = new Random().nextInt(maxValue) + (a + 1);
                    int range = (high - low) + 1;
                    b = new Random().nextInt(range) + (low);
                    // A b that equals the right answer or is not positive is drawn again from a +
                    // low upward. That value is above a, because low is at least minValue, which
                    // is at least 1.
                    if (b == a ||
                            b <= 0) {
                        b = new Random().nextInt(range) + a + (low);
                    }
                    // Each earlier wrong answer equal to b causes one more draw from the same
                    // shifted range. ansI starts as zeros, which a positive b never matches.
                    for (int k = 0; k < ansI.length; k++) {
                        if (ansI[k] == b) {
                            b = new Random().nextInt(range)
                                    + a + (low);
                        }
                    }
                    ansI[index] = b;
                    index++;
                } catch (Exception e) {
                    e.printStackTrace();
                    b = new Random().nextInt(maxValue) + a + 1;
                    ansI[index] = b;
                    index++;
                }

                img[i] = (ImageView) findViewById(imgId[i]);
                ansView[i] = (TextView) findViewById(ansId[i]);
                ansView[i].setShadowLayer(2, 2, 2, Color.BLACK);
                // This local ans shadows the field ans. The listener captures the wrong value
                // shown in this slot.
                final int ans = b;
                ansView[i].setText(ans
                        + "");
                final int finalI = i;
                ((RelativeLayout) ansView[i].getParent())
                        .setOnClickListener(new Button.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                click_effect(ans + "",
                                        img[finalI], false);
                                // Wrong tap: same flow as a right tap, but counted in lose, with
                                // no progress saved and the level unchanged.
                                lose++;

                                ImageView image = (ImageView) dots[rounds - 1].findViewById(R.id.dot_img);
                                image.setImageResource(R.mipmap.wrong);
                                if (rounds != 10) {
                                    first = 0;
                                    second = 0;
                                    loadGame();
                                } else {
                                    totalTx.setText(10 + "");
                                    winsTx.setText(wins + "");
                                    loseTx.setText(lose + "");
                                    stars.setStar(wins * 5 / 10);
                                    next.setImageResource(R.mipmap.replay);
                                    if (countDownTimer != null) {
                                        count = 0;
                                        countDownTimer.cancel();
                                        countDownTimer = null;
                                    }
                                    endGame.show();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Starts the sixty-second game clock. It ticks once a second and, when time runs out, ends the
     * game with the taps counted so far.
     */
    private void timeCount() {
        // A new clock replaces a running one, which would otherwise tick the same count.
        if (countDownTimer != null) {
            count = 0;
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                // After 15 ticks, the label shows 45 and the bar shows 15 * 100 / 60 = 25 percent.
                count++;
                counttxt = (TextView) findViewById(R.id.count);
                counttxt.setText((60 - count) + "");
                pbar = (ProgressBar) findViewById(R.id.loading);
                pbar.setProgress((count * 100 / 60));

            }

            // Time out: the dialog shows wins as counted. lose keeps the number of wrong taps,
            // except when no answer was right, in which case it is set to all ten.
            public void onFinish() {
                count = 0;
                next.setImageResource(R.mipmap.replay);
                if (wins == 10) {
                    next.setImageResource(R.mipmap.next);
                    level++;
                } else if (wins == 0) {
                    lose = 10;
                }
                totalTx.setText(10 + "");
                winsTx.setText(wins + "");
                loseTx.setText(lose + "");
                stars.setStar(wins * 5 / 10);
                counttxt.setText(count + "");
                pbar.setProgress(count);
                if (endGame != null) {
                    endGame.show();
                }
            }
        }.start();
    }

    TextView ans_text;

    /**
     * Gives feedback for one tap. It shows the tapped value and swaps the slot image to correct or
     * wrong. When the "game_sound" setting is true (off by default), it plays the matching sound.
     * After the animation it restores the slot. The caller's answer logic runs right after this
     * returns, so the next question can appear while the animation still plays.
     */
    public void click_effect(String txt, final ImageView img,
                             final boolean correct) {
        ans_text.setText(txt);
        if (correct) {
            img.setImageResource(R.mipmap.ans_correct);
            if (settings.getBoolean("game_sound", false))
                click.play(R.raw.click);
        } else {
            img.setImageResource(R.mipmap.ans_wrong);
            if (settings.getBoolean("game_sound", false))
                error.play(R.raw.error);
        }
        img.startAnimation(click_effect);
        // The listener goes on the shared Animation after it starts, replacing any listener that
        // an earlier tap or dialog button set.
        click_effect.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Handler handler = new Handler();
                Runnable r = new Runnable() {

                    public void run() {
                        // r is posted twice; the first run drops the other.
                        handler.removeCallbacks(this);

                        // The reset runs only if the image's animation has ended. If the shared
                        // animation was started again meanwhile, the image keeps its feedback.
                        if (img.getAnimation().hasEnded()) {
                            img.clearAnimation();
                            img.setAnimation(null);
                            img.setImageResource(R.mipmap.ans_normal);
                            ans_text.setText("");
                        }
                    }
                };
                handler.postAtTime(r, SystemClock.uptimeMillis() + 50);
                handler.postDelayed(r, 50);

            }
        });

    }

    Animation click_effect;
    Dialog endGame;

    ImageView home, next;

    RatingBar stars;

    /**
     * Wires the end dialog's two buttons. Both play the click sound and run the shared animation.
     * Each acts only once the animation has ended, through the same double-posted runnable as
     * click_effect.
     */
    private void loadendGame() {
        home.setOnClickListener(new ImageView.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (settings.getBoolean("game_sound", false))
                    click.play(R.raw.click);
                v.startAnimation(click_effect);
                click_effect
                        .setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                Handler handler = new Handler();
                                Runnable r = new Runnable() {

                                    public void run() {
                                        // r is posted twice; the first run drops the other.
                                        handler.removeCallbacks(this);

                                        if (v.getAnimation().hasEnded()) {
                                            v.clearAnimation();
                                            v.setAnimation(null);

                                            // home closes the dialog and ends the activity through
                                            // end(true), after the between-games ad flow.
                                            endGame.dismiss();
                                            end(true);
                                        }
                                    }
                                };
                                handler.postAtTime(r,
                                        SystemClock.uptimeMillis() + 50);
                                handler.postDelayed(r, 50);

                            }
                        });
            }
        });
        next.setOnClickListener(new ImageView.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (settings.getBoolean("game_sound", false))
                    click.play(R.raw.click);
                v.startAnimation(click_effect);
                click_effect
                        .setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                Handler handler = new Handler();
                                Runnable r = new Runnable() {

                                    public void run() {
                                        // r is posted twice; the first run drops the other.
                                        handler.removeCallbacks(this);

                                        if (v.getAnimation().hasEnded()) {
                                            v.clearAnimation();
                                            v.setAnimation(null);
                                            endGame.dismiss();
                                            // Resets the score and rebuilds the ten markers before
                                            // end(false) builds new questions. level keeps any
                                            // increase from a perfect game, so next advances a
                                            // level and replay repeats the same one.
                                            rounds = 0;
                                            wins = 0;
                                            lose = 0;
                                            dot.removeAllViews();
                                            for (int i = 0; i < dots.length; i++) {
                                                // Only the first four of the ten passes reset an
                                                // answer image, one per slot. img is already filled
                                                // by the earlier loadGame calls.
                                                if (i < ansId.length) {
                                                    img[i].setImageResource(R.mipmap.ans_normal);

                                                }
                                                dots[i] = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dots, null);
                                                ImageView image = (ImageView) dots[i].findViewById(R.id.dot_img);
                                                image.setImageResource(R.mipmap.empty);
                                                dots[i].setPadding(5, 0, 5, 0);
                                                dot.addView(dots[i]);
                                            }
                                            end(false);

                                        }
                                    }
                                };
                                handler.postAtTime(r,
                                        SystemClock.uptimeMillis() + 50);
                                handler.postDelayed(r, 50);

                            }
                        });
            }
        });
    }

    /**
     * Runs the between-games ad flow, like onCreate's but using the end dialog's banner views. It
     * then calls finish() when finish is true, or loadGameListType for a new game. A fresh
     * InterstitialAd with its own listener replaces the field, so closing this ad continues here
     * and not into loadAll.
     */
    public void end(final boolean finish) {
        pd = ProgressDialog.show(this, "", "Please wait...", false, false);
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        if (cd.isConnectingToInternet()) {
            MobileAds.initialize(this,
                    "ca-app-pub-0000000000000000~0000000000");
            // Same banner choice as in onCreate, inside the end dialog's layout.
            RelativeLayout BannerView = (RelativeLayout) endGame.findViewById(R.id.end_BannerView);
            end_banner = (Banner) endGame.findViewById(R.id.end_startAppBanner);
            end_mAdView = (AdView) endGame.findViewById(R.id.end_adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            end_mAdView.loadAd(adRequest);
            end_mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    BannerView.removeView(end_banner);
                    end_mAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    BannerView.removeView(end_mAdView);
                    end_banner.setVisibility(View.VISIBLE);
                }
            });
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    // The request queued after show() reports here too; only the ad that the
                    // dialog waits for is shown.
                    if (!pd.isShowing())
                        return;
                    if (mInterstitialAd.isLoaded()) {
                        pd.dismiss();
                        mInterstitialAd.show();
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    } else {
                        handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                pd.dismiss();
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                } else if (!errore) {
                                    StartAppAd.showAd(GameActivity.this);
                                    // The same continuation is repeated in each callback and in
                                    // the offline branch: finish() for home, new questions for
                                    // next.
                                    if (finish) {
                                        finish();
                                    } else {
                                        loadGameListType();
                                    }
                                }
                            }

                        }, 6000);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d("ADD", errorCode + " ");
                    if (!pd.isShowing())
                        return;
                    pd.dismiss();
                    errore = true;
                    StartAppAd.showAd(GameActivity.this);
                    if (finish) {
                        finish();
                    } else {
                        loadGameListType();
                    }
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when the ad is displayed.
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                }

                @Override
                public void onAdClosed() {
                    if (pd.isShowing())
                        pd.dismiss();
                    // When the ad was shown, closing it is what moves the game on.
                    if (finish) {
                        finish();
                    } else {
                        loadGameListType();
                    }
                }
            });
        }else {
            pd.dismiss();
            if (finish) {
                finish();
            } else {
                loadGameListType();
            }
        }

    }

    @Override
    protected void onPause() {
        // Pausing drops the clock entirely. onResume starts a new one with a full sixty seconds,
        // while wins, lose and rounds carry over.
        if (countDownTimer != null) {
            count = 0;
            countDownTimer.cancel();
            countDownTimer = null;
        }
        startAppAd.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        startAppAd.onResume();
        super.onResume();
        // Only a game that is built and not over gets its clock back; a new game starts its own
        // clock in loadGameListType.
        if (countDownTimer == null && endGame != null && !endGame.isShowing()) {
            timeCount();
        }
    }

    @Override
    protected void onDestroy() {
        // click is non-null only once loadAll has run, and loadAll creates error alongside it, so
        // both are released together.
        if (click != null) {
            click.release();
            error.release();
        }
        super.onDestroy();
    }
}
