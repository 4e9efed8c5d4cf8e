/*
 * Shows a screen with only a header: a title, a menu button that closes the screen and a logo
 * button that goes to the home screen. Body is empty. FindViewById binds the views before Header
 * uses them, and any exception in either method is silently swallowed.
 */
package com.CalleDex.CalleDex;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class Screen_Create_Post extends BaseActivity {
    TextView lbl_home_title;
    View menu_block,round_logo_block;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_create_post1);
        mContext=Screen_Create_Post.this;
        FindViewById();
        Header();
        Body();
    }

    public void Header(){
        try {
            lbl_home_title.setText(sh.get_string(R.string.str_createpost_header));
            menu_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Here the menu button closes this screen instead of opening the menu.
                    finish();
                }
            });
            round_logo_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uf.get_home_screen();
                }
            });
        }catch (Exception e){}
    }

    public void FindViewById(){
        try {
            menu_block = findViewById(R.id.menu_block);
            round_logo_block = findViewById(R.id.round_logo_block);
            lbl_home_title = (TextView) findViewById(R.id.lbl_home_title);
        }catch (Exception e){}
    }
    public void Body(){

    }
}
