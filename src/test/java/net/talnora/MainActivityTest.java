package net.talnora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** 图库的 provider（宿主的部分）：把选中的 Uri 映射到 DATA 列里的文件路径 */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity launch() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    private static void grantStorage(MainActivity a) {
        a.onRequestPermissionsResult(321, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
    }

    /** 左半红、右半蓝，宽度不能被4整除 */
    private static File makePhoto() throws Exception {
        Bitmap bm = Bitmap.createBitmap(402, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.drawColor(Color.rgb(40, 60, 220));
        canvas.clipRect(0, 0, 201, 200);
        canvas.drawColor(Color.rgb(220, 40, 40));
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(f);
        bm.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return f;
    }

    /** 点 Fragment1，像图库那样返回选中的图片 */
    private static ShadowActivity.IntentForResult tapFragment1(MainActivity a) {
        a.getFragmentManager().findFragmentById(R.id.fragmentContent).getView().performClick();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    private static void pick(MainActivity a, File photo) {
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Gallery.path = photo.getAbsolutePath();
        ShadowActivity.IntentForResult pick = tapFragment1(a);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        idle();
    }

    private static int visibility(MainActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static boolean restartShown(MainActivity a) {
        android.support.v7.widget.Toolbar toolbar = a.findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(R.id.restart).isVisible();
    }

    @Test
    public void launchShowsPromptAndAsksForStorage() {
        MainActivity a = launch();
        assertTrue(a.getFragmentManager().findFragmentById(R.id.fragmentContent) instanceof Fragment1);
        assertFalse(restartShown(a));
        assertEquals(View.INVISIBLE, visibility(a, R.id.linearlayout2));
        assertEquals(View.INVISIBLE, visibility(a, R.id.hor));
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(321, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
    }

    @Test
    public void grantedStorageUnzipsMaterialSets() {
        MainActivity a = launch();
        grantStorage(a);
        File app = new File(Environment.getExternalStorageDirectory(), "Qiantu");
        assertTrue(new File(app, "cache/.nomedia").exists());
        assertTrue(new File(app, "pic/.nomedia").exists());
        for (String set : new String[]{"lu", "wu", "zhang", "yang", "reba"}) {
            File[] pics = new File(app, "pic/" + set).listFiles();
            assertTrue(set, pics.length >= 20);
            assertEquals(40, BitmapFactory.decodeFile(pics[0].getPath()).getWidth());
        }
    }

    @Test
    public void storageGrantedEarlierIsSetUpAtLaunch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity a = launch();
        assertNull(shadowOf(a).getLastRequestedPermission());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Qiantu/pic/lu").isDirectory());
    }

    @Test
    public void storageThatCannotBeMadeAsksForRestart() throws Exception {
        File plain = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain");
        plain.createNewFile();
        ShadowEnvironment.setExternalStorageDirectory(new File(plain, "sd").toPath());
        MainActivity a = launch();
        grantStorage(a);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("由于某些帅气的原因，需要重启手机后才能使用！", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void pickingPhotoShowsItAndTheTabs() throws Exception {
        MainActivity a = launch();
        File photo = makePhoto();
        ShadowActivity.IntentForResult cancelled = tapFragment1(a);
        assertEquals(Intent.ACTION_PICK, cancelled.intent.getAction());
        assertEquals(111, cancelled.requestCode);
        shadowOf(a).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(a.getFragmentManager().findFragmentById(R.id.fragmentContent) instanceof Fragment1);
        assertEquals(View.INVISIBLE, visibility(a, R.id.linearlayout2));

        pick(a, photo);
        Fragment2 f2 = (Fragment2) a.getFragmentManager().findFragmentById(R.id.fragmentContent);
        Bitmap shown = ((BitmapDrawable) ((ImageView) f2.getView()).getDrawable()).getBitmap();
        assertEquals(402, shown.getWidth());
        assertEquals(View.VISIBLE, visibility(a, R.id.linearlayout2));
        assertEquals(View.VISIBLE, visibility(a, R.id.hor));
        assertEquals(View.VISIBLE, visibility(a, R.id.linearlayout1));
        assertTrue(restartShown(a));
    }

    @Test
    public void choosingSetEnlargesOnlyThatOne() {
        MainActivity a = launch();
        a.findViewById(R.id.wu).performClick();
        a.findViewById(R.id.lu).performClick();
        assertEquals(MainActivity.dip2px(a, 65), a.findViewById(R.id.iv_lu).getLayoutParams().width);
        assertEquals(MainActivity.dip2px(a, 50), a.findViewById(R.id.iv_wu).getLayoutParams().height);
        assertEquals(Color.BLACK, ((TextView) a.findViewById(R.id.tv_lu)).getCurrentTextColor());
        assertEquals(Color.parseColor("#909090"), ((TextView) a.findViewById(R.id.tv_wu)).getCurrentTextColor());
        assertEquals(View.GONE, visibility(a, R.id.tv1));
        assertEquals(View.GONE, visibility(a, R.id.tv2));
        assertEquals(View.VISIBLE, visibility(a, R.id.tab_iv_1));
        assertEquals(View.VISIBLE, visibility(a, R.id.tab_iv_2));
    }

    @Test
    public void tabCardsSwitchRowOrClearOrConfirm() {
        MainActivity a = launch();
        a.findViewById(R.id.cardview1).performClick();
        assertEquals(View.VISIBLE, visibility(a, R.id.linearlayout1));
        a.findViewById(R.id.cardview2).performClick();
        assertEquals(View.INVISIBLE, visibility(a, R.id.linearlayout1));

        a.findViewById(R.id.reba).performClick();
        a.findViewById(R.id.cardview1).performClick();
        assertEquals(View.VISIBLE, visibility(a, R.id.tv1));
        assertEquals(View.INVISIBLE, visibility(a, R.id.tab_iv_1));

        a.findViewById(R.id.reba).performClick();
        a.findViewById(R.id.cardview2).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("准备就绪，是否开始？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(confirm.isShowing());
        assertEquals(confirm, ShadowAlertDialog.getLatestDialog());
        assertNull(a.alertDialog);
    }

    @Test
    public void makingPictureSavesCompositeAndOpensDoneScreen() throws Exception {
        MainActivity a = launch();
        grantStorage(a);
        pick(a, makePhoto());
        a.findViewById(R.id.lu).performClick();
        a.findViewById(R.id.cardview2).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent done = null;
        for (int i = 0; i < 1200 && done == null; i++) {
            Thread.sleep(50);
            idle();
            Intent started = shadowOf(a).getNextStartedActivity();
            if (started != null && started.getComponent() != null) { //跳过权限和选图的 intent
                done = started;
            }
        }
        assertEquals(DoneActivity.class.getName(), done.getComponent().getClassName());
        File app = new File(Environment.getExternalStorageDirectory(), "Qiantu");
        for (int i = 1; i <= 4; i++) {
            assertTrue(new File(app, "cache/" + i + ".jpg").exists());
        }
        assertFalse(a.alertDialog.isShowing());
        File result = new File(MainActivity.bigImgPath);
        assertEquals(app, result.getParentFile());
        assertTrue(result.getName().matches("\\d+\\.jpg"));
        Bitmap bm = BitmapFactory.decodeFile(result.getPath());
        assertEquals(402, bm.getWidth());
        assertEquals(200, bm.getHeight());
        int red = bm.getPixel(60, 100);
        assertTrue(Color.red(red) > Color.blue(red) + 60);
        int blue = bm.getPixel(340, 100);
        assertTrue(Color.blue(blue) > Color.red(blue) + 60);
        assertTrue(a.getFragmentManager().findFragmentById(R.id.fragmentContent) instanceof Fragment1);
    }

    @Test
    public void doneScreenShowsSavedPicture() throws Exception {
        MainActivity.bigImgPath = makePhoto().getPath();
        DoneActivity d = Robolectric.buildActivity(DoneActivity.class).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) d.findViewById(R.id.done_img)).getDrawable()).getBitmap();
        assertEquals(402, shown.getWidth());
        assertEquals(200, shown.getHeight());
    }

    @Test
    public void restartReturnsToPrompt() throws Exception {
        MainActivity a = launch();
        pick(a, makePhoto());
        shadowOf(a).clickMenuItem(R.id.restart);
        idle();
        assertTrue(a.getFragmentManager().findFragmentById(R.id.fragmentContent) instanceof Fragment1);
        assertEquals(View.INVISIBLE, visibility(a, R.id.linearlayout2));
        assertEquals(View.INVISIBLE, visibility(a, R.id.hor));
        assertFalse(restartShown(a));
    }

    @Test
    public void aboutShowsDialog() {
        MainActivity a = launch();
        shadowOf(a).clickMenuItem(R.id.about);
        AlertDialog about = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("关于", shadowOf(about).getTitle().toString());
    }
}
