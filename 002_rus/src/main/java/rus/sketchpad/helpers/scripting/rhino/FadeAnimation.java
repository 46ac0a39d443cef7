/*
 * Fades a canvas object out over repeated runs. Each run lowers its color's alpha by a quarter of
 * the starting alpha and schedules a new task, with a delay of 150, that runs this same object
 * again. Once the computed alpha reaches zero, the object is hidden and its color is replaced with
 * finalColor.
 */
package rus.sketchpad.helpers.scripting.rhino;

import java.awt.Color;

import rus.sketchpad.helpers.animation.Task;
import rus.sketchpad.helpers.animation.TaskScheduler;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.view.renderers.RenderUtils;

final class FadeAnimation implements Runnable {
    int step;
    final Color color;
    final ICanvasObject object;
    final TaskScheduler animator;
    final Color finalColor;

    FadeAnimation(Color color, ICanvasObject object, TaskScheduler animator, Color finalColor) {
        this.color = color;
        this.object = object;
        this.animator = animator;
        this.finalColor = finalColor;
        this.step = 0;
    }

    public void run() {
        // Worked example: a starting alpha of 200 gives 200, 150, 100, 50 and then 0, so the fifth
        // run hides the object. A starting alpha of 0 hides it on the first run.
        int alpha = (int) (color.getAlpha() * (4 - step) / 4.);
        step++;
        if (alpha > 0) {
            object.getStyle().setColor(RenderUtils.withAlpha(color, alpha));
            Task task = new Task("smooth hide:" + object, 150, false, this);
            animator.schedule(task, true);
        } else {
            object.setVisibility(Visibility.HIDDEN);
            object.getStyle().setColor(finalColor);
        }
    }
}
