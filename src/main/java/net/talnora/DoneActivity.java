package net.talnora;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * 完成页，显示刚保存的大图（此时 MainActivity.bigImgPath 指向它）
 */
public class DoneActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done);
        ImageView iv = findViewById(R.id.done_img);
        iv.setImageBitmap(BitmapFactory.decodeFile(MainActivity.bigImgPath));
    }
}
