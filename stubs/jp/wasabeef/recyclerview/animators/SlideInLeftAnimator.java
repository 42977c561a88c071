// Stand-in for recyclerview-animators' SlideInLeftAnimator (jp.wasabeef:recyclerview-animators
// 2.3.0, not served here): a RecyclerView item animator whose added items slide in from the left
// edge with the given interpolator over the add duration (fading in as well, as the support
// library's DefaultItemAnimator, which does the other animations, fades added items).
package jp.wasabeef.recyclerview.animators;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.HashMap;
import java.util.Map;

public class SlideInLeftAnimator extends DefaultItemAnimator {
    private final Interpolator interpolator;
    private final Map<RecyclerView.ViewHolder, Animator> slides = new HashMap<>();

    public SlideInLeftAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        int distance = view.getRight() > 0 ? view.getRight() : view.getWidth();
        view.setTranslationX(-distance);
        return super.animateAdd(holder);
    }

    @Override
    public void onAddStarting(RecyclerView.ViewHolder item) {
        ObjectAnimator slide = ObjectAnimator.ofFloat(item.itemView, View.TRANSLATION_X,
                item.itemView.getTranslationX(), 0f);
        slide.setDuration(getAddDuration());
        slide.setInterpolator(interpolator);
        slides.put(item, slide);
        slide.start();
    }

    @Override
    public void onAddFinished(RecyclerView.ViewHolder item) {
        Animator slide = slides.remove(item);
        if (slide != null) {
            slide.cancel();
        }
        item.itemView.setTranslationX(0f);
    }
}
