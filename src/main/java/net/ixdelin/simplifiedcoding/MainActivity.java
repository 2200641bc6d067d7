/*
 * Sets up the app's single screen and turns each search sent from the keyboard into a
 * SearchPostFragment in the content area. The typed text goes to that fragment under
 * SEARCH_KEYWORD.
 */
package net.ixdelin.simplifiedcoding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import net.ixdelin.simplifiedcoding.fragments.SearchPostFragment;

import static net.ixdelin.simplifiedcoding.helper.Constants.SEARCH_KEYWORD;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((EditText) findViewById(R.id.editTextSearch)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Returning false for any other editor action, such as done or next, leaves that
                // key to the default handling. Only the search key starts a query.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                Bundle bundle = new Bundle();
                bundle.putString(SEARCH_KEYWORD, textView.getText().toString());
                Fragment fragment = new SearchPostFragment();
                fragment.setArguments(bundle);
                // replace, not add, so each search drops whatever the area held before, including
                // a full post or an error screen. With no back-stack entry, back does not return
                // to earlier results.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frameLayoutContentArea, fragment).commit();
                return true;
            }
        });
    }
}
