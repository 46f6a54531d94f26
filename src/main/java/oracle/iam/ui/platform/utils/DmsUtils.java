package oracle.iam.ui.platform.utils;

import oracle.dms.instrument.Noun;
import oracle.dms.instrument.PhaseEvent;

public class DmsUtils {

	
	/**
	 * Creates a phase event that measures the processing time under the noun "/eventName".
	 * @param eventName
	 * @param eventType
	 * @return the created phase event
	 */
	public static PhaseEvent createDmsPhaseEvent(String eventName, String eventType){
		// The noun path is the event name with a leading "/", so "login" is measured under
		// "/login".
		Noun oimEvtRoot = Noun.create("/" + eventName, eventType);
		PhaseEvent oimEvtHandlerEvent = PhaseEvent.create(oimEvtRoot, "processTime", "Time taken to execute event handler");		
		oimEvtHandlerEvent.deriveMetric(511);
		return oimEvtHandlerEvent;
	}
	
	/**
	 * Stops the metric. If an exception is encountered, the event is aborted instead.
	 * @param event
	 * @param evtHandToken
	 */
	public static void stopDmsPhaseEvent(PhaseEvent event, long evtHandToken){
		
		try{
			event.stop(evtHandToken);
		}catch(Exception e){
			// A failed stop ends the event as aborted with the same token, so the stop failure
			// does not reach the caller.
			event.abort(evtHandToken);
		}
	}
	
}
