import java.util.EventListener;

/**
 * An interface which defines how we listen to a ThreadStatusChangedEvent.
 *
 */
public abstract interface ThreadStatusChangedListener extends EventListener
{
   /**
    * The method that is executed when the event is processed.
    */
   void ThreadStatusChangedListener ( ThreadStatusChangedEvent evt );
}
