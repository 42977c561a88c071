/*
 * Feeds a pager one AuthorPageFragment per author, in the order of the list given to setAuthors.
 * The adapter keeps its own list. Each page is built from that author's avatar and nickname,
 * stored as fragment arguments, so FragmentStatePagerAdapter can destroy and restore it. Every
 * data change rebuilds all pages instead of matching old fragments to new positions.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.user.model.Author;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per followed author, in the order given.
 */
public class AuthorsVideoListFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * The adapter's own list, so later changes to the caller's list reach the pager only through
     * another setAuthors call.
     */
    private final List<Author> authors = new ArrayList<>();

    public AuthorsVideoListFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setAuthors(List<Author> authors) {
        this.authors.clear();
        // A null list leaves the pager empty instead of failing.
        if (authors != null) {
            this.authors.addAll(authors);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return AuthorPageFragment.newInstance(authors.get(position));
    }

    @Override
    public int getCount() {
        return authors.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged.
        // Without it, a page would keep showing the old author after setAuthors puts a new one at
        // the same position.
        return POSITION_NONE;
    }

    /**
     * An author's page: the avatar and the nickname.
     */
    public static class AuthorPageFragment extends Fragment {

        private static final String KEY_AVATAR = "avatar";
        private static final String KEY_NICKNAME = "nickname";

        static AuthorPageFragment newInstance(Author author) {
            AuthorPageFragment fragment = new AuthorPageFragment();
            Bundle bundle = new Bundle();
            // A null author yields an empty bundle, so the page gets a null avatar URI and no
            // nickname.
            if (author != null) {
                bundle.putString(KEY_AVATAR, author.getAvatar());
                bundle.putString(KEY_NICKNAME, author.getNickname());
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            // Falls back to an empty bundle so the lookups below return null instead of throwing.
            Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
            LinearLayout root = new LinearLayout(inflater.getContext());
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER);

            // 64 dp in pixels, for example 192 px at density 3.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
            SimpleDraweeView avatar = new SimpleDraweeView(inflater.getContext());
            avatar.getHierarchy().setRoundingParams(RoundingParams.asCircle());
            avatar.setImageURI(bundle.getString(KEY_AVATAR));
            root.addView(avatar, new LinearLayout.LayoutParams(size, size));

            TextView nickname = new TextView(inflater.getContext());
            nickname.setGravity(Gravity.CENTER);
            nickname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            nickname.setText(bundle.getString(KEY_NICKNAME));
            root.addView(nickname, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return root;
        }
    }
}
