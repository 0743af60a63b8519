/*
 * Creates default implementations of the policy interfaces on demand and keeps them. Each getter
 * builds its object on the first call and returns that same instance on every later call. The only
 * wiring is getLoader, whose arguments go into the RefreshLoader it builds.
 */
package com.elderix.sdk.factory;

import com.elderix.sdk.core.targeting.DefaultModelHandler;
import com.elderix.sdk.core.targeting.DefaultRefreshPolicy;
import com.elderix.sdk.campaign.AdRepository;
import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.e.validation.CacheValidator;
import com.elderix.sdk.ident.SessionTokenProvider;
import com.elderix.sdk.event.DefaultMarker;
import com.elderix.sdk.util.DefaultTextRepository;
import com.elderix.sdk.util.RefreshLoader;
import com.elderix.sdk.policy.Marker;
import com.elderix.sdk.policy.ModelHandler;
import com.elderix.sdk.policy.NameProvider;
import com.elderix.sdk.policy.RefreshPolicy;
import com.elderix.sdk.policy.Reloadable;
import com.elderix.sdk.policy.TextRepository;
import com.elderix.sdk.policy.ValidationPolicy;

public final class ComponentFactory {
	private ModelHandler applier = null;
	private NameProvider nameProvider = null;
	private Marker marker = null;
	private ValidationPolicy validator = null;
	private RefreshPolicy refreshPolicy = null;
	private Reloadable loader = null;
	private TextRepository textRepository = null;
	
	/**
	 * Defaults to DefaultModelHandler; later calls share the one instance.
	 */
	public final ModelHandler getApplier(){
		if( applier == null ){
			applier = new DefaultModelHandler();
		}
		
		return applier;
	}
	
	public final NameProvider getNameProvider(){
		if( nameProvider == null ){
			nameProvider = new SessionTokenProvider();
		}
		
		return nameProvider;
	}
	
	public final Marker getMarker(){
		if( marker == null ){
			marker = new DefaultMarker();
		}
		
		return marker;
	}
	
	/**
	 * Returns a CacheValidator, whose behaviour depends on SdkConfig.waitForDownload at call time.
	 */
	public final ValidationPolicy getValidator(){
		if( validator == null ){
			validator = new CacheValidator();
		}
		
		return validator;
	}
	
	public final RefreshPolicy getRefreshPolicy(){
		if( refreshPolicy == null ){
			refreshPolicy = new DefaultRefreshPolicy();
		}
		
		return refreshPolicy;
	}
	
	/**
	 * The arguments are used only on the first call; later calls return the first RefreshLoader
	 * even if given a different config or repository.
	 */
	public final Reloadable getLoader( SdkConfig config, AdRepository repository ){
		
		if( loader == null ){
			loader = new RefreshLoader( config, repository );
		}
		
		return loader;
	}
	
	public final TextRepository getTextRepository(){
		if( textRepository == null ){
			textRepository = new DefaultTextRepository();
		}
		
		return textRepository;
	}
}
