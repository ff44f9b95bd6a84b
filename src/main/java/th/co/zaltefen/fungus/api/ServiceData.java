package th.co.zaltefen.fungus.api;

import java.io.Serializable;

/**
 * The empty result of a service that answers with nothing but success, such as logout.
 */
public class ServiceData implements Serializable {

	private static final long serialVersionUID = 1L;
}
