import coalescent.parameter.ResultEvent;
import coalescent.parameter.ResultListener;

/**
 * This class is responsible for counting the 
 * current step of the testing.
 */
public class NeutralTestStepCount implements ResultListener {

    /** The GUI to do the neutrality testing. */
    protected NeutralResultFigPanel figPanel;

    /**
     * The count starts at 0 and is never reset, so the first result shows 1.
     */
    protected int count; // The current step
    
    //////////////// CONSTRUCTOR ////////////////
    public NeutralTestStepCount(NeutralResultFigPanel figPanel) {
        this.figPanel = figPanel;
        count = 0;
    }
    
    //////// PROGRESSBAR ////////////////////
    public void resultArrived(ResultEvent event) {
        // One step per arrived result. The progress bar and the circle-time label always show the
        // same number.
        count++;
        AnalyzeDna.instance.getProgressBar().setValue(count);
        figPanel.getCircleTime().setText(Integer.toString(count));
    }
}
