/*
 * Builds a photo mosaic from a picture the user picks in the gallery, using one of five bundled
 * tile sets. onActivityResult stores the picked file in bigImgPath, and a tile card click stores
 * the chosen item in smallpictouched and sets FLAG. Confirming through cardview2 and showTheDialog
 * cuts the picture into four vertical strips and hands each strip to its own worker thread running
 * PicTool. Each worker saves its result under Qiantu/cache and reports back through updateUI on
 * the UI thread. After the fourth report, the strips are stitched with a half-transparent
 * pixelated copy of the original on top, saved under Qiantu, and DoneActivity is opened. Before
 * any of this, creatPath must have prepared the folders and unpacked the bundled tiles, which
 * happens after the storage permission is confirmed.
 */
package net.talnora;

import android.Manifest;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.transition.Fade;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MainActivity extends AppCompatActivity {
    /**
     * External storage root as a plain string, set in onCreate; every folder the app uses is built
     * as rootPath + "/Qiantu/...".
     */
    private String rootPath;
    /**
     * Folder of the chosen tile set, ending in a slash, set when cardview2 confirms a selection
     * and handed to each of the four PicTool workers.
     */
    private String lastPath;
    /**
     * Starts at 1 rather than 0, so the first three updateUI calls raise it 1→2→3→4 and the fourth
     * call finds it equal to 4 and stitches; it is reset to 1 after saving and on restart.
     */
    private int justFlag = 1; //用来记录已合成完的分块数
    private Toolbar toolbar;
    /**
     * Non-cancelable progress dialog shown when synthesis starts; it is assigned before any worker
     * thread starts, so updateUI can always dismiss it.
     */
    public AlertDialog alertDialog;
    /**
     * Label of the currently highlighted tile item, paired with smallpictouched; cardview2 reads
     * its text to find the tile folder.
     */
    private TextView smalltexttouched;
    /**
     * While true, cardview1 acts as cancel and cardview2 as confirm, instead of switching between
     * the two text tabs.
     */
    private boolean FLAG; //选中小图素材后置true
    /**
     * Static and public, so other classes can read it; after a mosaic is saved it names the saved
     * output instead of the source picture.
     */
    public static String bigImgPath = ""; //选中的大图的绝对路径
    /**
     * Width of each of the first three strips; 1 is only a resting value between runs, and
     * updateUI reuses it as the horizontal step when stitching.
     */
    private int smallWidth = 1;
    private HorizontalScrollView horizontalScrollView;
    private LinearLayout linearlayout1,linearlayout2;
    private FrameLayout frameLayoutContent;
    /**
     * Icon of the highlighted tile item, or null before the first selection; used to shrink the
     * old item back when another is chosen.
     */
    private ImageView smallpictouched;
    /**
     * Passed both to PicTool as the tile size and to getMosaicsBitmap as the block size, so tiles
     * and overlay blocks share one scale.
     */
    private int size = 40; //马赛克的大小
    public TextView tv1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up after setContentView, because findViewById only searches the
        // inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        horizontalScrollView = findViewById(R.id.hor);
        linearlayout1 = findViewById(R.id.linearlayout1);
        linearlayout2 = findViewById(R.id.linearlayout2);

        CardView cardview1 = findViewById(R.id.cardview1);
        CardView cardview2 = findViewById(R.id.cardview2);

        tv1 = findViewById(R.id.tv1);
        TextView tv2 = findViewById(R.id.tv2);

        final ImageView tab_iv_1 = findViewById(R.id.tab_iv_1);
        final ImageView tab_iv_2 = findViewById(R.id.tab_iv_2);

        // Five tile-set cards; each is paired with a label and icon below and has its own click
        // handler with the same pattern.
        final CardView lu = findViewById(R.id.lu);
        final CardView wu = findViewById(R.id.wu);
        final CardView zhang = findViewById(R.id.zhang);
        final CardView yang = findViewById(R.id.yang);
        final CardView reba = findViewById(R.id.reba);

        final TextView tv_lu = findViewById(R.id.tv_lu);
        final TextView tv_wu = findViewById(R.id.tv_wu);
        final TextView tv_zhang = findViewById(R.id.tv_zhang);
        final TextView tv_yang = findViewById(R.id.tv_yang);
        final TextView tv_reba = findViewById(R.id.tv_reba);

        final ImageView iv_lu = findViewById(R.id.iv_lu);
        final ImageView iv_wu = findViewById(R.id.iv_wu);
        final ImageView iv_zhang = findViewById(R.id.iv_zhang);
        final ImageView iv_yang = findViewById(R.id.iv_yang);
        final ImageView iv_reba = findViewById(R.id.iv_reba);

        // Shrinks the previous item to 50dp with grey text (nothing to shrink on the first pick),
        // enlarges this one to 65dp with black text, sets FLAG and swaps the tab labels for the
        // two tab icons.
        lu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (smallpictouched == null)
                    setSmallPicItemState(iv_lu, tv_lu, 65, Color.BLACK);
                else {
                    setSmallPicItemState(smallpictouched, smalltexttouched, 50, Color.parseColor("#909090"));
                    setSmallPicItemState(iv_lu, tv_lu, 65, Color.BLACK);
                }
                smallpictouched = iv_lu;
                smalltexttouched = tv_lu;
                FLAG = true;
                tv1.setVisibility(View.GONE);
                tv2.setVisibility(View.GONE);
                tab_iv_1.setVisibility(View.VISIBLE);
                tab_iv_2.setVisibility(View.VISIBLE);
            }
        });
        // Same selection pattern as the first card, for the second tile set.
        wu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (smallpictouched == null)
                    setSmallPicItemState(iv_wu, tv_wu, 65, Color.BLACK);
                else {
                    setSmallPicItemState(smallpictouched, smalltexttouched, 50, Color.parseColor("#909090"));
                    setSmallPicItemState(iv_wu, tv_wu, 65, Color.BLACK);
                }
                smallpictouched = iv_wu;
                smalltexttouched = tv_wu;
                FLAG = true;
                tv1.setVisibility(View.GONE);
                tv2.setVisibility(View.GONE);
                tab_iv_1.setVisibility(View.VISIBLE);
                tab_iv_2.setVisibility(View.VISIBLE);
            }
        });
        // Same selection pattern, for the third tile set.
        zhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (smallpictouched == null)
                    setSmallPicItemState(iv_zhang, tv_zhang, 65, Color.BLACK);
                else {
                    setSmallPicItemState(smallpictouched, smalltexttouched, 50, Color.parseColor("#909090"));
                    setSmallPicItemState(iv_zhang, tv_zhang, 65, Color.BLACK);
                }
                smallpictouched = iv_zhang;
                smalltexttouched = tv_zhang;
                FLAG = true;
                tv1.setVisibility(View.GONE);
                tv2.setVisibility(View.GONE);
                tab_iv_1.setVisibility(View.VISIBLE);
                tab_iv_2.setVisibility(View.VISIBLE);
            }
        });
        // Same selection pattern, for the fourth tile set.
        yang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (smallpictouched == null)
                    setSmallPicItemState(iv_yang, tv_yang, 65, Color.BLACK);
                else {
                    setSmallPicItemState(smallpictouched, smalltexttouched, 50, Color.parseColor("#909090"));
                    setSmallPicItemState(iv_yang, tv_yang, 65, Color.BLACK);
                }
                smallpictouched = iv_yang;
                smalltexttouched = tv_yang;
                FLAG = true;
                tv1.setVisibility(View.GONE);
                tv2.setVisibility(View.GONE);
                tab_iv_1.setVisibility(View.VISIBLE);
                tab_iv_2.setVisibility(View.VISIBLE);
            }
        });
        // Same selection pattern, for the fifth tile set.
        reba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (smallpictouched == null)
                    setSmallPicItemState(iv_reba, tv_reba, 65, Color.BLACK);
                else {
                    setSmallPicItemState(smallpictouched, smalltexttouched, 50, Color.parseColor("#909090"));
                    setSmallPicItemState(iv_reba, tv_reba, 65, Color.BLACK);
                }
                smallpictouched = iv_reba;
                smalltexttouched = tv_reba;
                FLAG = true;
                tv1.setVisibility(View.GONE);
                tv2.setVisibility(View.GONE);
                tab_iv_1.setVisibility(View.VISIBLE);
                tab_iv_2.setVisibility(View.VISIBLE);
            }
        });

        // Appending "" turns the File into its path string.
        rootPath = Environment.getExternalStorageDirectory() + "";


        frameLayoutContent = findViewById(R.id.fragmentContent);
        // Fragment1 is the starting page; changeFragment later swaps it for Fragment2, and
        // finishing or restarting swaps Fragment1 back in.
        FragmentManager FM = getFragmentManager();
        final FragmentTransaction MfragmentTransaction = FM.beginTransaction();
        MfragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        Fragment1 f1 = new Fragment1();
        MfragmentTransaction.add(R.id.fragmentContent, f1);
        MfragmentTransaction.commit();


        // With FLAG set, this acts as cancel: it clears FLAG and brings back the text labels,
        // though the highlighted tile item stays enlarged; otherwise it selects the first tab and
        // slides linearlayout1 into view.
        cardview1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FLAG) {
                    FLAG = false;
                    tab_iv_1.setVisibility(View.INVISIBLE);
                    tab_iv_2.setVisibility(View.INVISIBLE);

                    tv1.setVisibility(View.VISIBLE);
                    tv2.setVisibility(View.VISIBLE);


                } else {
                    tv1.setTextColor(Color.BLACK);
                    tv2.setTextColor(Color.parseColor("#909090"));
                    linearlayout1.setVisibility(View.VISIBLE);
                    linearlayout1.setAnimation(AnimationUtil.moveToViewLocation());
                }
            }

        });
        // With FLAG set, this confirms: the selected label is mapped to its folder name under
        // Qiantu/pic and the start dialog is shown; otherwise it selects the second tab and slides
        // linearlayout1 out.
        cardview2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FLAG) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("鹿晗", "lu");
                    map.put("吴亦凡", "wu");
                    map.put("张艺兴", "zhang");
                    map.put("杨洋", "yang");
                    map.put("热巴", "reba");

                    // For a label mapped to "lu" this yields rootPath + "/Qiantu/pic/lu/", the
                    // folder of tile images that PicTool reads.
                    lastPath = rootPath + "/Qiantu/pic/" + map.get(smalltexttouched.getText().toString()) + "/";
                    showTheDialog();

                } else {
                    tv2.setTextColor(Color.BLACK);
                    tv1.setTextColor(Color.parseColor("#909090"));
                    linearlayout1.setVisibility(View.INVISIBLE);
                    linearlayout1.setAnimation(AnimationUtil.moveToViewBottom());
                }
            }
        });

        /**
         * 请求SD卡读取权限
         */
        String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // On API 23 and above, read access must be granted at run time; below that, it was granted
        // at install and folders are created at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //如果版本在6.0以上
            int hasPermisson = ContextCompat.checkSelfPermission(this, permission[0]);
            if (hasPermisson != PackageManager.PERMISSION_GRANTED) {
                // Request code 321 must match the case in onRequestPermissionsResult, which
                // calls creatPath once the permission is granted.
                ActivityCompat.requestPermissions(this, permission, 321);
            } else creatPath(); //已有权限，直接创建文件夹
        } else creatPath(); //6.0以下安装时已授权
    }


    /**
     * Asks for confirmation; only the positive button starts the split, the four workers and the
     * progress dialog, and cancel just closes it.
     */
    public void showTheDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("准备就绪，是否开始？");
        builder.setNegativeButton("取消", null);


        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Inflated with a null parent because the view is handed straight to the dialog
                // builder.
                View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_context, null);//加载弹窗布局
                AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                alert.setView(view); //展示弹窗布局
                // Not cancelable, so the user cannot dismiss the progress view while the workers
                // run; only updateUI closes it.
                alert.setCancelable(false);
                alertDialog = alert.show();


                // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(bigImgPath, options);// 此时返回bm为空

                // Integer division truncates: for a 1003-pixel-wide image smallWidth is 250.
                smallWidth = options.outWidth / 4;//这里按4分，分别做拼接

                // The full decode runs here on the UI thread, while the dialog is already showing.
                final Bitmap bigPicBitmap = BitmapFactory.decodeFile(bigImgPath);

                final int height = bigPicBitmap.getHeight();

                // The first three strips start at 0, smallWidth and 2*smallWidth; the fourth takes
                // whatever is left, so for a 1003-pixel width it starts at 750 and is 253 wide,
                // and no column is dropped.
                final Bitmap bt1 = Bitmap.createBitmap(bigPicBitmap, 0, 0, smallWidth, height, null, false);
                final Bitmap bt2 = Bitmap.createBitmap(bigPicBitmap, smallWidth , 0,  smallWidth, height, null, false);
                final Bitmap bt3 = Bitmap.createBitmap(bigPicBitmap, smallWidth * 2, 0, smallWidth, height, null, false);
                final Bitmap bt4 = Bitmap.createBitmap(bigPicBitmap, smallWidth * 3, 0, bigPicBitmap.getWidth() - smallWidth * 3, height, null, false);


                // Each worker gets its own PicTool because the four run at once; each writes a
                // distinct numbered cache file, so the file number, not the finishing order, fixes
                // the strip's place in the stitch.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PicTool pict = new PicTool();
                        pict.setConfig(bt1, lastPath, size);
                        Bitmap bt11 = pict.start();
                        try {
                            // If saving fails, the trace is printed and updateUI is still posted,
                            // so the count of finished strips still advances.
                            PicTool.saveFile(bt11, "1.jpg", rootPath + "/Qiantu/cache");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // updateUI is posted to the UI thread, so justFlag is only read and
                        // changed there and the four reports are counted one after another.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateUI(); //如果合成结束，就往下走
                            }
                        });

                        // Only the first worker logs completion.
                        Log.i("线程1", "done");
                    }
                }).start();


                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PicTool pict = new PicTool();
                        pict.setConfig(bt2, lastPath, size);
                        Bitmap bt21 = pict.start();
                        try {
                            PicTool.saveFile(bt21, "2.jpg", rootPath + "/Qiantu/cache");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateUI(); //如果合成结束，就往下走
                            }
                        });
                    }
                }).start();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PicTool pict = new PicTool();
                        pict.setConfig(bt3, lastPath, size);
                        Bitmap bt31 = pict.start();
                        try {
                            PicTool.saveFile(bt31, "3.jpg", rootPath + "/Qiantu/cache");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateUI(); //如果合成结束，就往下走
                            }
                        });

                    }
                }).start();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PicTool pict = new PicTool();
                        pict.setConfig(bt4, lastPath, size);
                        Bitmap bt41 = pict.start();
                        try {
                            PicTool.saveFile(bt41, "4.jpg", rootPath + "/Qiantu/cache");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateUI(); //如果合成结束，就往下走
                            }
                        });

                    }
                }).start();
            }
        });
        builder.show();
    }


    /**
     * 每合成完一个小大图，则调用自加一次，总共是四次，如果flag=4，就拼接成一张大的
     */
    public void updateUI() {

        // The four strips have all reported when this is the fourth call since the last reset;
        // each earlier call only raises the counter.
        if (justFlag == 4) {
            // Stitching, the mosaic overlay and the file write run off the UI thread; only the
            // final view changes are posted back.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The canvas takes the source picture's size from another bounds-only decode,
                    // matching the total width of the four strips.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(bigImgPath, options);// 此时返回bm为空
                    Bitmap bitmap1 = Bitmap.createBitmap(options.outWidth, options.outHeight, Bitmap.Config.ARGB_8888);
                    Paint p = new Paint();
                    Canvas canvas = new Canvas(bitmap1);
                    int x = 0; //x是每次拼小图的位移量，将这四个小图拼接起来
                    Bitmap bt;
                    // Strips 1 to 4 are drawn at x = 0, smallWidth, 2*smallWidth and 3*smallWidth,
                    // the same offsets used when cutting them.
                    for (int i = 1; i < 5; i++) {
                        bt = BitmapFactory.decodeFile(rootPath + "/Qiantu/cache/" + i + ".jpg");
                        canvas.drawBitmap(bt, x, 0, p);
                        x = x + smallWidth;
                    }
                    canvas.save();
                    Paint paint = new Paint();
                    // An alpha of 127 is about half of 255, so the tiles stay visible under the
                    // overlay.
                    paint.setAlpha(127);
                    bt = BitmapFactory.decodeFile(bigImgPath);
                    PicTool pt = new PicTool();
                    // A pixelated copy of the source, with blocks of the same size, is drawn over
                    // the tiles so the picture's colors show through.
                    bt = pt.getMosaicsBitmap(bt, size);
                    canvas.drawBitmap(bt, 0, 0, paint);
                    canvas.save();

                    // The current milliseconds modulo 100000000 give an integer of at most eight
                    // digits, used both as the output file name and later in bigImgPath.
                    int rand = (int) (System.currentTimeMillis() % 100000000);
                    try {
                        PicTool.saveFile(bitmap1, rand + ".jpg", rootPath + "/Qiantu");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread because dismissing the dialog and changing
                            // views must happen there.
                            alertDialog.dismiss(); //图片完成后，取消dialog
                            //下面是重初始化，走个过场
                            FragmentManager FM2 = getFragmentManager();
                            // The reset below matches the restart menu action and also returns to
                            // Fragment1 with a fade.
                            FragmentTransaction MfragmentTransaction = FM2.beginTransaction();
                            Fragment1 f1 = new Fragment1();
                            MfragmentTransaction.replace(R.id.fragmentContent, f1);
                            MfragmentTransaction.commit();
                            Scene scene = Scene.getSceneForLayout(frameLayoutContent, R.layout.fragment_1, MainActivity.this);
                            TransitionManager.go(scene, new Fade());
                            linearlayout2.setVisibility(View.INVISIBLE);
                            horizontalScrollView.setVisibility(View.INVISIBLE);
                            linearlayout1.setVisibility(View.INVISIBLE);
                            linearlayout1.setAnimation(AnimationUtil.moveToViewLocation());
                            toolbar.getMenu().findItem(R.id.restart).setVisible(false);
                            // The counter and strip width are reset so the next run counts its
                            // four strips from scratch.
                            justFlag = 1;
                            smallWidth = 1;
                            // Built from the same rand value as the saved file, so it names the
                            // mosaic just written.
                            bigImgPath = rootPath + "/Qiantu/" + rand + ".jpg"; //弹窗完成之后再赋一次值

                            Intent i = new Intent(MainActivity.this, DoneActivity.class);
                            startActivity(i);
                        }
                    });


                }
            }).start();
        } else justFlag = justFlag + 1; //每调用一次就加一，达到4时，就可以合成一张大图了。
    }

    /**
     * 用来设置素材icon点击后及未被点击的状态
     */
    public void setSmallPicItemState(ImageView iv, TextView tv, int size, int v) {
        // The size parameter is in dp and hides the mosaic field of the same name; it is converted
        // to pixels for both sides.
        ViewGroup.LayoutParams para = iv.getLayoutParams();
        para.height = dip2px(this, size);
        para.width = dip2px(this, size);
        iv.setLayoutParams(para);
        // The label color marks selection: black when selected, grey otherwise.
        tv.setTextColor(v);
    }

    public void checkBigImg() {
        // Opens the gallery picker; request code 111 is the one onActivityResult checks.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 111);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null intent leaves bigImgPath as it was and keeps the current
        // page.
        if (requestCode == 111 && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            // The DATA column holds the file's path on the device, which BitmapFactory.decodeFile
            // needs.
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePathColumns[0]);
            bigImgPath = c.getString(columnIndex);
            c.close();
            // Only after a path is stored does the page move on to tile selection.
            changeFragment();
        }

    }

    /**
     * 完成选图后，替换fragment
     */
    public void changeFragment() {
        // Shows the tile strip, swaps in Fragment2 with a fade, opens the first tab and shows the
        // restart item.
        linearlayout2.setVisibility(View.VISIBLE);
        FragmentManager FM2 = getFragmentManager();
        FragmentTransaction MfragmentTransaction = FM2.beginTransaction();
        Fragment2 f2 = new Fragment2();
        MfragmentTransaction.replace(R.id.fragmentContent, f2);
        MfragmentTransaction.commit();
        // The scene transition fades the content area to the fragment_2 layout.
        Scene scene = Scene.getSceneForLayout(frameLayoutContent, R.layout.fragment_2, this);
        TransitionManager.go(scene, new Fade());
        showTabLayout1();
        // The restart item is shown only after a picture has been picked, and hidden again on
        // restart or after saving.
        toolbar.getMenu().findItem(R.id.restart).setVisible(true);
    }

    public void showTabLayout1() {
        // The first tab's label turns black, and the scroll row and tile list slide into view.
        tv1.setTextColor(Color.BLACK);
        horizontalScrollView.setVisibility(View.VISIBLE);
        linearlayout1.setVisibility(View.VISIBLE);
        linearlayout1.setAnimation(AnimationUtil.moveToViewLocation());
    }

    /**
     * 创建生成图片的路径
     */
    public void creatPath() {
        // A missing cache folder marks the first run; only then are the folders created, the
        // bundled tile archive unpacked and the .nomedia markers written.
        final File file = new File(rootPath + "/Qiantu/cache");
        if (!file.exists()) {
            file.mkdirs();//创建文件夹
            try {
                unZip(this, "pic.zip", rootPath + "/Qiantu/pic");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A .nomedia file keeps the media scanner from listing cached strips and tile images
            // in the gallery.
            File cache = new File(rootPath + "/Qiantu/cache", ".nomedia");
            try {
                cache.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            File no = new File(rootPath + "/Qiantu/pic", ".nomedia");
            try {
                no.createNewFile();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }

        // If mkdirs did not create the folder, a second attempt runs the same steps through shell
        // commands, each awaited before the next.
        if (!file.exists()) {
            try {
                //mkdirs()没能创建路径时，改用shell命令再创建一次
                Runtime.getRuntime().exec("mkdir -p " + rootPath + "/Qiantu/cache").waitFor();
                Runtime.getRuntime().exec("mkdir -p " + rootPath + "/Qiantu/pic").waitFor();
                Runtime.getRuntime().exec("touch " + rootPath + "/Qiantu/cache/.nomedia").waitFor();
                Runtime.getRuntime().exec("touch " + rootPath + "/Qiantu/pic/.nomedia").waitFor();
                unZip(this, "pic.zip", rootPath + "/Qiantu/pic");
            } catch (IOException | InterruptedException e2) {
                e2.printStackTrace();
            }

        }

        // After both attempts fail, the user is told to restart the phone; runOnUiThread runs this
        // at once when already on the UI thread.
        if (!file.exists()) { //经过两次的创建文件夹动作后，如果还是无法创建文件夹，就实在无能为力了
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder ad = new AlertDialog.Builder(MainActivity.this);
                    ad.setTitle("提示");
                    ad.setMessage("由于某些帅气的原因，需要重启手机后才能使用！");
                    ad.setCancelable(false);
                    ad.setPositiveButton("我知道了",null);
                    ad.show();
                }
            });


        }

    }


    public static int dip2px(Context context, float dpValue) {
        // Multiplies by screen density and adds 0.5 to round: at density 1.5, 65dp gives 97.5 +
        // 0.5 = 98 pixels.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 用来接受用户动态申请权限的结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 321 is the one sent by requestPermissions in onCreate; any other code is ignored.
        switch (requestCode) {
            case 321:
                // If permission is refused, creatPath is not called and the folders stay missing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //PERMISSION_GRANTED=0,权限获取之后才能创建文件夹，将creatPath()放到这里
                    Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();

                    // Without a prior grant, creatPath runs from this callback.
                    creatPath();
                }
                break;
            default:
                break;
        }
        // The superclass still gets the result after this class handles it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Restart resets pages, views, the counter and the strip width as after saving, then falls
        // through to the superclass.
        if (id == R.id.restart) {
            FragmentManager FM2 = getFragmentManager();
            FragmentTransaction MfragmentTransaction = FM2.beginTransaction();
            Fragment1 f1 = new Fragment1();
            MfragmentTransaction.replace(R.id.fragmentContent, f1);
            MfragmentTransaction.commit();
            Scene scene = Scene.getSceneForLayout(frameLayoutContent, R.layout.fragment_1, this);
            TransitionManager.go(scene, new Fade());
            linearlayout2.setVisibility(View.INVISIBLE);
            horizontalScrollView.setVisibility(View.INVISIBLE);
            linearlayout1.setVisibility(View.INVISIBLE);
            linearlayout1.setAnimation(AnimationUtil.moveToViewLocation());
            toolbar.getMenu().findItem(R.id.restart).setVisible(false);
            justFlag = 1;
            smallWidth = 1;

        }
        // The about item only shows a dialog and reports the event as handled.
        if (id == R.id.about) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("关于");
            alert.setMessage("千图，千图成像，能够把几千张小图片拼成一张大图。简单的操作你就可以拥有一张精美的图片。\n\n你可以:\n\n1、使用软件自带图库作为小图片的素材。\n\n2、使用手机图库里的某一相册作为小图片的素材，此功能尚未开放。\n\n生成的图片将会保存在手机储存空间的/ Qiantu目录下，当然你可以在手机图库找到它。");
            alert.setPositiveButton("确定", null);
            alert.show();


            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * 将assets下的zip中的文件解压到outputDirectory文件夹下
     */
    public static void unZip(Context context, String assetName, String outputDirectory) throws IOException {
        //创建解压目标目录
        File file = new File(outputDirectory);
        //如果目标目录不存在，则创建
        if (!file.exists()) {
            // The whole target path is created, so the first entries can be written straight into
            // it.
            file.mkdirs();
        }
        //打开压缩文件
        InputStream inputStream = context.getAssets().open(assetName);
        // Entries are read in archive order, one after another, from the same stream.
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        //读取一个进入点
        ZipEntry zipEntry = zipInputStream.getNextEntry();
        //使用1Mb的缓冲
        byte[] buffer = new byte[1024 * 1024];
        //解压时字节计数
        int count = 0;
        //如果进入点为空说明已经遍历完所有压缩包中文件和目录
        while (zipEntry != null) {
            //如果是一个目录
            if (zipEntry.isDirectory()) {
                // mkdir creates only one level, so a directory entry's parent must already exist,
                // either as the target or as an earlier entry.
                file = new File(outputDirectory + File.separator + zipEntry.getName());
                file.mkdir();
            } else {
                //如果是文件
                file = new File(outputDirectory + File.separator + zipEntry.getName());
                // The output stream truncates any file of the same name, so unpacking again
                // overwrites earlier copies.
                file.createNewFile();
                //将压缩文件内容写入到这个文件中
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // Each read returns only bytes of the current entry and returns -1 at its end, so
                // the loop copies one file in chunks of up to 1 MB.
                while ((count = zipInputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, count);
                }
                //关闭文件
                fileOutputStream.close();
            }
            //定位到下一个文件入口
            zipEntry = zipInputStream.getNextEntry();
        }
        //关闭流
        zipInputStream.close();
    }
}
