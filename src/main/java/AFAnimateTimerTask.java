import java.util.TimerTask;

/**
 * 定时器任务，用于重绘canvas
 */
public class AFAnimateTimerTask extends TimerTask {

    /**
     * canvas实例
     */
    private AFAnimationCanvas canvas;

    /**
     * 是否重复keyPressed事件 true -- 是 false --否
     */
    boolean repeatKey = false;

    /**
     * 按键码
     */
    int m_keyCode;

    /**
     * 构造重绘任务
     *
     * @param canvas canvas实例
     */
    public AFAnimateTimerTask(AFAnimationCanvas canvas) {
        // A null canvas makes run throw on its first tick.
        this.canvas = canvas;
    }

    /**
     * 执行重绘
     */
    public final void run() {
        canvas.repaint();
        // While repeatKey stays true, every timer tick sends m_keyCode to keyPressed again, so
        // a held key repeats at the timer's rate.
        if (repeatKey) {
            // 重复keyPress事件
            canvas.keyPressed(m_keyCode);
        }
    }
}
