/*
 * Connects a downloaded JSON script, run by ScriptEngine, to the SDK for one ad provider, in both
 * directions. startLoading checks on a worker whether the stored updated_time is older than the
 * provider's updatedTime. If so, retryUpgrade downloads and saves a newer script; then loadScript
 * builds the engine and requestAds asks the script for an ad list or ad units. invokeFunction runs
 * a script function on the worker and acts on the action it returns, including JSON or VAST HTTP
 * requests whose results go back to a script callback named in that action, while callFunction
 * serves the script's own calls into the host by name. pendingCalls counts invocations still being
 * handled, so dispose can mark the provider and leave the engine and controller to be dropped when
 * that count reaches zero, and a 20 second timer emits READY if the script has not.
 */
package com.elderix.sdk.campaign;

import com.elderix.script.runtime.ScriptCallHandler;
import com.elderix.script.runtime.ScriptEngine;
import com.elderix.sdk.adconfig.ProviderCfg;
import com.elderix.sdk.adconfig.UnitCfg;
import com.elderix.sdk.config.FileCache;
import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.settings.SdkFlags;
import com.elderix.sdk.model.AssetGroup;
import com.elderix.sdk.model.CampaignStore;
import com.elderix.sdk.JsonCallback;
import com.elderix.sdk.util.ErrorReporter;
import com.elderix.sdk.util.FileUtils;
import com.elderix.sdk.util.HashUtils;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.vast.VastCallback;
import com.elderix.sdk.vast.VastParser;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are public and read by the anonymous tasks below; controller and engine become null
 * once released, so code that can run after dispose has to allow for that.
 */
public final class ScriptAdProvider implements ScriptCallHandler {
   /**
    * Set to null on release; getStoredValue, setStoredValue and reportError check for that, and
    * invokeFunction starts no new call once it is null.
    */
   public AdRepository controller;
   public ProviderCfg networkInfo;
   /**
    * Their raw JSON is sent to the script in getAdUnits for ADTAG providers.
    */
   public List<UnitCfg> units;
   public JSONObject appInfo;
   /**
    * Sent to the script wrapped as {"items": segments} in getAdUnits.
    */
   public JSONArray segments;
   /**
    * Derived from the provider id with the .script suffix; written after a successful download and
    * read by loadScript.
    */
   public String scriptPath;
   /**
    * Null until loadScript builds it and again after release; requestAds does nothing while it is
    * null.
    */
   public ScriptEngine engine;
   /**
    * Set once getAdUnits has been queued, so an ADTAG provider asks for its units only once per
    * instance.
    */
   public boolean unitsRequested;
   /**
    * Lets startLoading begin loading once; resolveUnit also refuses to run before it is set.
    */
   public boolean started;
   /**
    * Once set, no new loading, upgrade, request or script invocation starts, while calls already
    * in flight still finish their bookkeeping.
    */
   public boolean disposed;
   /**
    * Lets READY reach the controller once per requestAds round, whether the script emits it or the
    * timeout does; requestAds clears it at the start of each round.
    */
   public boolean readySent;
   // Host functions the script may call, mapped to their dispatch index
   private Map<String, Integer> functionIds;
   private String sessionKey;
   /**
    * Invocations started by invokeFunction whose handling, including any HTTP request they
    * started, has not finished; raised before scheduling and lowered by the path that ends each
    * call.
    */
   int pendingCalls = 0;
   // Emits READY on the script's behalf if it has not done so in time
   private Runnable timeoutTask = new Runnable() {
      @Override
      public final void run() {
         JSONObject event = new JSONObject();

         try {
            event.put("type", "READY");
         } catch (JSONException e) {
            Logger.error(e);
         }

         // Skipped when the script already emitted READY or when the controller was released;
         // setting the flag first keeps a later READY from the script from being forwarded a
         // second time.
         if(!ScriptAdProvider.this.readySent && ScriptAdProvider.this.controller != null) {
            ScriptAdProvider.this.readySent = true;
            ScriptAdProvider.this.controller.handleNetworkEvent(ScriptAdProvider.this.networkInfo.providerId, event);
         }

      }
   };

   /**
    * Works out the script path and creates the provider's directory so a downloaded script can be
    * saved there later; nothing loads until startLoading.
    */
   public ScriptAdProvider(AdRepository controller, JSONObject appInfo, JSONArray segments, ProviderCfg networkInfo, List<UnitCfg> units) {
      this.controller = controller;
      this.appInfo = appInfo;
      this.segments = segments;
      this.networkInfo = networkInfo;
      this.units = units;
      this.scriptPath = this.controller.storage.getNetworkPath(this.networkInfo.providerId, ".script");
      this.engine = null;
      this.sessionKey = System.currentTimeMillis() + "_" + this.networkInfo.providerId;
      File networkDir = new File(this.controller.storage.getNetworkPath(this.networkInfo.providerId, ""));
      if(!networkDir.exists()) {
         networkDir.mkdirs();
      }

      this.started = false;
      this.disposed = false;
      this.readySent = false;
      // These numbers must match the case labels in callFunction, so a new host function needs an
      // entry here and a case there; a name missing from this map is logged as unknown.
      this.functionIds = new HashMap<>();
      this.functionIds.put("emit", Integer.valueOf(0));
      this.functionIds.put("getAppProperty", Integer.valueOf(1));
      this.functionIds.put("getSDKProperty", Integer.valueOf(2));
      this.functionIds.put("getProviderProperty", Integer.valueOf(3));
      this.functionIds.put("getValue", Integer.valueOf(4));
      this.functionIds.put("setValue", Integer.valueOf(5));
      this.functionIds.put("md5", Integer.valueOf(6));
      this.functionIds.put("getCampaignStatus", Integer.valueOf(7));
      this.functionIds.put("random", Integer.valueOf(8));
      this.functionIds.put("getSDKConfig", Integer.valueOf(9));
      this.functionIds.put("isAdBlocked", Integer.valueOf(10));
      this.functionIds.put("log", Integer.valueOf(11));
   }

   /**
    * The started check runs under the lock so concurrent callers begin loading once; the version
    * check and any download then run on the worker.
    */
   public final synchronized void startLoading() {
      if(!this.started && !this.disposed) {
         this.started = true;
         this.controller.runOnWorker(new Runnable() {
            @Override
            public final void run() {
               if(!ScriptAdProvider.this.disposed) {
                  // A missing stamp defaults to -1, so with a non-negative updatedTime it counts
                  // as outdated; for example stored 5 against updatedTime 7 starts a download,
                  // while stored 7 loads the saved script directly.
                  long storedTime = Long.parseLong(ScriptAdProvider.this.getStoredValue("updated_time", "-1"));
                  boolean outdated;
                  if(storedTime < ScriptAdProvider.this.networkInfo.updatedTime) {
                     outdated = true;
                  } else {
                     outdated = false;
                  }

                  if(!outdated) {
                     ScriptAdProvider.this.loadScript();
                  } else {
                     ScriptAdProvider.this.retryUpgrade(0);
                  }
               }

            }
         });
      }

   }

   /**
    * disposed is set inside a worker task, so until that task runs other methods still see the
    * provider as live. The engine and controller are dropped there only when nothing is pending;
    * otherwise the handler that brings pendingCalls back to zero drops them.
    */
   public final synchronized void dispose() {
      if(!this.disposed) {
         this.controller.runOnWorker(new Runnable() {
            @Override
            public final void run() {
               if(!ScriptAdProvider.this.disposed) {
                  ScriptAdProvider.this.disposed = true;
                  if(ScriptAdProvider.this.pendingCalls <= 0) {
                     ScriptAdProvider.this.engine = null;
                     ScriptAdProvider.this.controller = null;
                  }

               }
            }
         });
      }

   }

   /**
    * Parses the saved script and creates an engine with this instance as its handler, so the
    * script's host calls reach callFunction, then loads it. requestAds is called even when the
    * file is missing, and it returns at once while engine is null.
    */
   final void loadScript() {
      if(!this.disposed) {
         try {
            if(FileCache.fileExists(this.scriptPath)) {
               JSONObject script = new JSONObject(FileUtils.readFile(this.scriptPath));

               try {
                  this.engine = new ScriptEngine();
                  this.engine.setHandler(this);
                  this.engine.load(script);
               } catch (Throwable e) {
                  reportError(this.controller, e);
               }
            }

            this.requestAds();
         } catch (Throwable e) {
            reportError(this.controller, e);
         }
      }

   }

   /**
    * Wraps a string as {"value": ...}, the same shape callFunction returns, for the result and
    * error entries of HTTP callback arguments.
    */
   private JSONObject wrapValue(String value) {
      JSONObject wrapper = new JSONObject();

      try {
         wrapper.put("value", value);
      } catch (Throwable e) {
         reportError(this.controller, e);
      }

      return wrapper;
   }

   /**
    * Takes the controller as a parameter because the field may already be null after release, in
    * which case the error is dropped.
    */
   private static void reportError(AdRepository controller, Throwable error) {
      if(controller != null && controller.eventBus != null) {
         ErrorReporter.report(controller.eventBus, error);
      }

   }

   /**
    * pendingCalls is raised here, before the task is queued, so a dispose arriving in between
    * finds work pending and leaves the engine in place. On the worker, the script's reply must
    * hold a retValue object whose action is NOP, which ends the call, or HTTP, which starts a
    * request and ends the call when that request answers. Calls after release or dispose are
    * dropped without being counted.
    */
   private void invokeFunction(final String functionName, final JSONObject params) {
      if(this.controller != null && !this.disposed) {
         ++this.pendingCalls;
         this.controller.runOnWorker(new Runnable() {
            @Override
            public final void run() {
               try {
                  if(SdkFlags.debug) {
                     Logger.log("Provider [%d] invoke function \"%s\"", Integer.valueOf(ScriptAdProvider.this.networkInfo.providerId), functionName);
                  }

                  JSONObject response;
                  try {
                     // A null engine or a script error lands in this catch, where the error is
                     // reported and the call is counted as finished.
                     response = ScriptAdProvider.this.engine.invoke(functionName, params);
                  } catch (Throwable e) {
                     reportError(ScriptAdProvider.this.controller, e);
                     ScriptAdProvider.this.pendingCalls = ScriptAdProvider.this.pendingCalls - 1;
                     if(ScriptAdProvider.this.pendingCalls == 0 && ScriptAdProvider.this.disposed) {
                        ScriptAdProvider.this.engine = null;
                        ScriptAdProvider.this.controller = null;
                     }

                     return;
                  }

                  if(SdkFlags.debug) {
                     Logger.log("Provider [%d] invoke function \"%s\" result : \n%s", Integer.valueOf(ScriptAdProvider.this.networkInfo.providerId), functionName, response.toString(2));
                  }

                  // A reply without retValue or action throws here and is reported by the outer
                  // catch.
                  JSONObject retValue = response.getJSONObject("retValue");
                  String action = retValue.getString("action");
                  if(action.equals("NOP")) {
                     ScriptAdProvider.this.pendingCalls = ScriptAdProvider.this.pendingCalls - 1;
                     if(ScriptAdProvider.this.pendingCalls == 0 && ScriptAdProvider.this.disposed) {
                        ScriptAdProvider.this.engine = null;
                        ScriptAdProvider.this.controller = null;
                     }
                  } else if(action.equals("HTTP")) {
                     // url, method and type are required. callback names the script function that
                     // receives the outcome, ext is copied unchanged into that function's
                     // arguments, data is the POST body and inspector goes to the VAST parser.
                     String url = retValue.getString("url");
                     final String method = retValue.getString("method");
                     final String type = retValue.getString("type");
                     final String callback = retValue.optString("callback", (String)null);
                     final JSONObject data = retValue.optJSONObject("data");
                     final JSONObject ext = retValue.optJSONObject("ext");
                     final JSONObject inspector = retValue.optJSONObject("inspector");
                     // JSON requests support GET and POST; VAST requests support only GET.
                     if(type.equals("JSON")) {
                        if(method.equals("GET")) {
                           if(SdkFlags.debug) {
                              Logger.log("Provider [%d] start http (GET) : %s", Integer.valueOf(ScriptAdProvider.this.networkInfo.providerId), url);
                           }

                           ScriptAdProvider.this.controller.eventTracker.get(url, "", new JsonCallback() {
                              @Override
                              public final void onSuccess(JSONObject result) {
                                 if(SdkFlags.debug) {
                                    try {
                                       Logger.log("Provider [%d] end http (GET) : \n%s", Integer.valueOf(ScriptAdProvider.this.networkInfo.providerId), result.toString());
                                    } catch (Exception e) {
                                       Logger.error(e);
                                    }
                                 }

                                 // Without a callback name the response is only logged, and the
                                 // call still counts as finished.
                                 if(callback != null) {
                                    try {
                                       JSONObject callbackArgs = new JSONObject();
                                       // On success the callback receives
                                       // {"result":{"value":"OK"},"data":<response>} plus ext when
                                       // one was given.
                                       callbackArgs.put("result", ScriptAdProvider.this.wrapValue("OK"));
                                       callbackArgs.put("data", result);
                                       if(ext != null) {
                                          callbackArgs.put("ext", ext);
                                       }

                                       // This follow-up raises pendingCalls before the decrement
                                       // below, so the count cannot touch zero between the
                                       // response and the script's handling of it; after dispose
                                       // no follow-up starts and the count falls.
                                       ScriptAdProvider.this.invokeFunction(callback, callbackArgs);
                                    } catch (Throwable e) {
                                       reportError(ScriptAdProvider.this.controller, e);
                                    }
                                 }

                                 ScriptAdProvider.this.pendingCalls = ScriptAdProvider.this.pendingCalls - 1;
                                 if(ScriptAdProvider.this.pendingCalls == 0 && ScriptAdProvider.this.disposed) {
                                    ScriptAdProvider.this.engine = null;
                                    ScriptAdProvider.this.controller = null;
                                 }

                              }

                              @Override
                              public final void onFailure(int errorCode) {
                                 Logger.log("Provider [%d] end http (GET) : Error(%d)", Integer.valueOf(ScriptAdProvider.this.networkInfo.providerId), Integer.valueOf(errorCode));
                                 if(callback != null) {
                                    try {
                                       JSONObject callbackArgs = new JSONObject();
                                       // An error code of 3 reaches the script as
                                       // {"result":{"value":"FAIL"},"error":{"value":"3"}} plus
                                       // ext when one was given.
                                       String errorText = String.valueOf(errorCode);
                                       callbackArgs.put("result", ScriptAdProvider.this.wrapValue("FAIL"));
                                       callbackArgs.put("error", ScriptAdProvider.this.wrapValue(errorText));
                                       if(ext != null) {
                                          callbackArgs.put("ext", ext);
                                       }

                                       ScriptAdProvider.this.invokeFunction(callback, callbackArgs);
                                    } catch (Throwable e) {
                                       reportError(ScriptAdProvider.this.controller, e);
                                    }
                                 }

                                 ScriptAdProvider.this.pendingCalls = ScriptAdProvider.this.pendingCalls - 1;
                                 if(ScriptAdProvider.this.pendingCalls == 0 && ScriptAdProvider.this.disposed) {
                                    ScriptAdProvider.this.engine = null;
                                    ScriptAdProvider.this.controller = null;
                                 }

                              }
                           });
                        } else if(method.equals("POST")) {
                           if(SdkFlags.debug) {
                              Logger.log("Provider [%d] start http (POST) : %s ==> %s", Integer.valueOf(ScriptAdProvider.this.networkInfo.providerId), url, data.toString());
                           }

                           // data is sent as the body, and the callback arguments take the same OK
                           // and FAIL shapes as for GET.
                           ScriptAdProvider.this.controller.eventTracker.post(url, data, new JsonCallback() {
                              @Override
                              public final void onSuccess(JSONObject result) {
                                 if(SdkFlags.debug) {
                                    try {
                                       Logger.log("Provider [%d] end http (POST) : \n%s", Integer.valueOf(ScriptAdProvider.this.networkInfo.providerId), result.toString());
                                    } catch (Exception e) {
                                       Logger.error(e);
                                    }
                                 }

                                 if(callback != null) {
                                    try {
                                       JSONObject callbackArgs = new JSONObject();
                                       callbackArgs.put("result", ScriptAdProvider.this.wrapValue("OK"));
                                       callbackArgs.put("data", result);
                                       if(ext != null) {
                                          callbackArgs.put("ext", ext);
                                       }

                                       ScriptAdProvider.this.invokeFunction(callback, callbackArgs);
                                    } catch (Throwable e) {
                                       reportError(ScriptAdProvider.this.controller, e);
                                    }
                                 }

                                 ScriptAdProvider.this.pendingCalls = ScriptAdProvider.this.pendingCalls - 1;
                                 if(ScriptAdProvider.this.pendingCalls == 0 && ScriptAdProvider.this.disposed) {
                                    ScriptAdProvider.this.engine = null;
                                    ScriptAdProvider.this.controller = null;
                                 }

                              }

                              @Override
                              public final void onFailure(int errorCode) {
                                 Logger.log("Provider [%d] end getting ad list : Error(%d)", Integer.valueOf(ScriptAdProvider.this.networkInfo.providerId), Integer.valueOf(errorCode));
                                 if(callback != null) {
                                    try {
                                       JSONObject callbackArgs = new JSONObject();
                                       String errorText = String.valueOf(errorCode);
                                       callbackArgs.put("result", ScriptAdProvider.this.wrapValue("FAIL"));
                                       callbackArgs.put("error", ScriptAdProvider.this.wrapValue(errorText));
                                       if(ext != null) {
                                          callbackArgs.put("ext", ext);
                                       }

                                       ScriptAdProvider.this.invokeFunction(callback, callbackArgs);
                                    } catch (Throwable e) {
                                       reportError(ScriptAdProvider.this.controller, e);
                                    }
                                 }

                                 ScriptAdProvider.this.pendingCalls = ScriptAdProvider.this.pendingCalls - 1;
                                 if(ScriptAdProvider.this.pendingCalls == 0 && ScriptAdProvider.this.disposed) {
                                    ScriptAdProvider.this.engine = null;
                                    ScriptAdProvider.this.controller = null;
                                 }

                              }
                           });
                        } else {
                           // The script's callback is not called for an unsupported method, so the
                           // script receives no reply to this request.
                           Logger.log("Provider [%d] failed to handle callback: Unknown http method %s", Integer.valueOf(ScriptAdProvider.this.networkInfo.providerId), method);
                           ScriptAdProvider.this.pendingCalls = ScriptAdProvider.this.pendingCalls - 1;
                           if(ScriptAdProvider.this.pendingCalls == 0 && ScriptAdProvider.this.disposed) {
                              ScriptAdProvider.this.engine = null;
                              ScriptAdProvider.this.controller = null;
                           }
                        }
                     } else if(type.equals("VAST")) {
                        if(SdkFlags.debug) {
                           Logger.log("Provider [%d] start http (VAST) : %s", Integer.valueOf(ScriptAdProvider.this.networkInfo.providerId), url);
                        }

                        if(method.equals("GET")) {
                           // The parsed VAST result comes back through this callback and goes to
                           // the script callback in the same OK or FAIL shape as the JSON
                           // requests.
                           VastCallback vastCallback = new VastCallback() {
                              @Override
                              public final void onResult(JSONObject result) {
                                 if(SdkFlags.debug) {
                                    try {
                                       Logger.log("Provider [%d] end http (VAST) : \n%s", Integer.valueOf(ScriptAdProvider.this.networkInfo.providerId), result.toString());
                                    } catch (Exception e) {
                                       Logger.error(e);
                                    }
                                 }

                                 if(callback != null) {
                                    try {
                                       JSONObject callbackArgs = new JSONObject();
                                       callbackArgs.put("result", ScriptAdProvider.this.wrapValue("OK"));
                                       callbackArgs.put("data", result);
                                       if(ext != null) {
                                          callbackArgs.put("ext", ext);
                                       }

                                       ScriptAdProvider.this.invokeFunction(callback, callbackArgs);
                                    } catch (Throwable e) {
                                       reportError(ScriptAdProvider.this.controller, e);
                                    }
                                 }

                                 ScriptAdProvider.this.pendingCalls = ScriptAdProvider.this.pendingCalls - 1;
                                 if(ScriptAdProvider.this.pendingCalls == 0 && ScriptAdProvider.this.disposed) {
                                    ScriptAdProvider.this.engine = null;
                                    ScriptAdProvider.this.controller = null;
                                 }

                              }

                              @Override
                              public final void onError(int errorCode) {
                                 Logger.log("Provider [%d] end http (VAST) : Error (%d)\n", Integer.valueOf(ScriptAdProvider.this.networkInfo.providerId), Integer.valueOf(errorCode));
                                 if(callback != null) {
                                    try {
                                       JSONObject callbackArgs = new JSONObject();
                                       String errorText = String.valueOf(errorCode);
                                       callbackArgs.put("result", ScriptAdProvider.this.wrapValue("FAIL"));
                                       callbackArgs.put("error", ScriptAdProvider.this.wrapValue(errorText));
                                       if(ext != null) {
                                          callbackArgs.put("ext", ext);
                                       }

                                       ScriptAdProvider.this.invokeFunction(callback, callbackArgs);
                                    } catch (Throwable e) {
                                       reportError(ScriptAdProvider.this.controller, e);
                                    }
                                 }

                                 ScriptAdProvider.this.pendingCalls = ScriptAdProvider.this.pendingCalls - 1;
                                 if(ScriptAdProvider.this.pendingCalls == 0 && ScriptAdProvider.this.disposed) {
                                    ScriptAdProvider.this.engine = null;
                                    ScriptAdProvider.this.controller = null;
                                 }

                              }
                           };
                           // inspector is null when the action carried none, and VastParser.load
                           // receives it as given.
                           VastParser.load(ScriptAdProvider.this.controller.eventTracker, url, inspector, vastCallback);
                        } else if(method.equals("POST")) {
                           // POST and any other method end the call with a log entry and no
                           // callback to the script.
                           Logger.log("Provider [%d] failed to handle vast callback: Not implemented (%s)", Integer.valueOf(ScriptAdProvider.this.networkInfo.providerId), method);
                           ScriptAdProvider.this.pendingCalls = ScriptAdProvider.this.pendingCalls - 1;
                           if(ScriptAdProvider.this.pendingCalls == 0 && ScriptAdProvider.this.disposed) {
                              ScriptAdProvider.this.engine = null;
                              ScriptAdProvider.this.controller = null;
                           }
                        } else {
                           Logger.log("Provider [%d] failed to handle vast callback: Unknown http method %s", Integer.valueOf(ScriptAdProvider.this.networkInfo.providerId), method);
                           ScriptAdProvider.this.pendingCalls = ScriptAdProvider.this.pendingCalls - 1;
                           if(ScriptAdProvider.this.pendingCalls == 0 && ScriptAdProvider.this.disposed) {
                              ScriptAdProvider.this.engine = null;
                              ScriptAdProvider.this.controller = null;
                           }
                        }
                     } else {
                        // A type other than JSON or VAST is logged with the action and ends the
                        // call without a reply.
                        Logger.log("Provider [%d] failed to handle action: %s", Integer.valueOf(ScriptAdProvider.this.networkInfo.providerId), action);
                        ScriptAdProvider.this.pendingCalls = ScriptAdProvider.this.pendingCalls - 1;
                        if(ScriptAdProvider.this.pendingCalls == 0 && ScriptAdProvider.this.disposed) {
                           ScriptAdProvider.this.engine = null;
                           ScriptAdProvider.this.controller = null;
                        }
                     }
                  } else {
                     // An action other than NOP or HTTP ends the call without any log entry.
                     ScriptAdProvider.this.pendingCalls = ScriptAdProvider.this.pendingCalls - 1;
                     if(ScriptAdProvider.this.pendingCalls == 0 && ScriptAdProvider.this.disposed) {
                        ScriptAdProvider.this.engine = null;
                        ScriptAdProvider.this.controller = null;
                     }
                  }
               } catch (Throwable e) {
                  reportError(ScriptAdProvider.this.controller, e);
               }

            }
         });
      }

   }

   /**
    * Reads the per-provider value from the controller's tracking store, or returns the default
    * after release. The script's getValue and setValue use the same store, so the keys it writes
    * share one namespace with updated_time.
    */
   private String getStoredValue(String key, String defaultValue) {
      String value;
      if(this.controller != null) {
         value = this.controller.trackingStore.getValue(this.networkInfo.providerId, key, defaultValue);
      } else {
         value = defaultValue;
      }

      return value;
   }

   /**
    * Ignored without any log once the controller is released.
    */
   private void setStoredValue(String key, String value) {
      if(this.controller != null) {
         this.controller.trackingStore.setValue(this.networkInfo.providerId, key, value);
      }

   }

   /**
    * Returns at once when disposed or when no engine exists. An ADTAG provider gets through only
    * until its units have been requested; other types run again on each call.
    */
   public final synchronized void requestAds() {
      if(!this.disposed && this.engine != null) {
         boolean isAdTag;
         if(this.networkInfo.type.equals("ADTAG")) {
            isAdTag = true;
         } else {
            isAdTag = false;
         }

         if(!isAdTag || !this.unitsRequested) {
            // Each round clears readySent and arms the 20000 ms timeout. A type other than ADLIST
            // or ADTAG arms the timer but invokes nothing, so its READY comes from timeoutTask
            // after 20 seconds.
            this.readySent = false;
            this.controller.postDelayed(this.timeoutTask, 20000L);
            if(this.networkInfo.type.equals("ADLIST")) {
               try {
                  JSONObject args = new JSONObject();
                  // The saved ad list is passed under adlist only when one is stored; otherwise
                  // getAdListTag receives empty arguments.
                  String adListJson = this.controller.loadAdListJson(this.networkInfo.providerId);
                  if(adListJson != null) {
                     args.put("adlist", new JSONObject(adListJson));
                  }

                  this.invokeFunction("getAdListTag", args);
               } catch (Throwable e) {
                  reportError(this.controller, e);
               }
            } else if(this.networkInfo.type.equals("ADTAG")) {
               if(!this.unitsRequested) {
                  try {
                     JSONObject args = new JSONObject();
                     args.put("app", this.appInfo);
                     // segments is put twice, and the second put replaces the bare array with
                     // {"items": segments}, the same wrapper the units get.
                     args.put("segments", this.segments);
                     args.put("provider", this.networkInfo.props);
                     JSONObject segmentItems = new JSONObject();
                     segmentItems.put("items", this.segments);
                     args.put("segments", segmentItems);
                     JSONArray unitArray = new JSONArray();

                     for(UnitCfg unit : this.units) {
                        // Each unit's raw JSON goes in as held, in list order.
                        unitArray.put(unit.raw);
                     }

                     JSONObject unitItems = new JSONObject();
                     unitItems.put("items", unitArray);
                     args.put("units", unitItems);
                     CampaignStore store = this.controller.config.getCampaignStore();
                     JSONObject groups = new JSONObject();

                     // Each placement group maps its name to its configuration serialized as a
                     // string, not as a nested object.
                     for(AssetGroup group : store.getGroups()) {
                        groups.put(group.getName(), group.getConfig().toString());
                     }

                     args.put("placement_groups", groups);
                     this.invokeFunction("getAdUnits", args);
                     // Set only after the call was queued without an error, so a failure while
                     // building the arguments lets a later requestAds try again.
                     this.unitsRequested = true;
                  } catch (Throwable e) {
                     reportError(this.controller, e);
                  }
               }
            }
         }
      }
   }

   /**
    * Requires started but not a loaded engine; with no engine the invocation fails on the worker
    * and is reported there.
    */
   public final synchronized void resolveUnit(CampaignConfig unitConfig) {
      if(!this.disposed && this.started) {
         try {
            JSONObject unit = new JSONObject();
            // The CampaignConfig fields fill the script's unit keys this way: retryCount to
            // unit_id, maxCount to provider_id, ratio to weight, title to pkey, extra to props,
            // and each entry of urls into placement_groups.
            unit.put("unit_id", unitConfig.retryCount);
            unit.put("provider_id", unitConfig.maxCount);
            unit.put("weight", unitConfig.ratio);
            unit.put("pkey", unitConfig.title);
            unit.put("props", unitConfig.extra);
            JSONArray groups = new JSONArray();
            String[] groupNames = unitConfig.urls;

            for(String groupName : groupNames) {
               groups.put(groupName);
            }

            unit.put("placement_groups", groups);
            JSONObject args = new JSONObject();
            args.put("unit", unit);
            this.invokeFunction("resolveUnit", args);
         } catch (Throwable e) {
            reportError(this.controller, e);
         }

      }
   }

   /**
    * Attempts 0 to 3 each download the script from the provider url, so at most four downloads
    * run. The wait before a retry is (attempt + 1) * 5000 ms, giving 5, 10, 15 and 20 seconds,
    * after which attempt 4 only logs that the network is off for the session.
    */
   private void retryUpgrade(final int attempt) {
      if(!this.disposed) {
         if(attempt > 3) {
            Logger.log("Disable ad network [%d] for this session : too many retries", Integer.valueOf(this.networkInfo.providerId));
         } else {
            Logger.log("Start upgrading ad network [%d] ...", Integer.valueOf(this.networkInfo.providerId));
            JsonCallback upgradeCallback = new JsonCallback() {
               @Override
               public final void onSuccess(JSONObject script) {
                  try {
                     if(!ScriptAdProvider.this.disposed) {
                        Logger.log("End upgrading ad network [%d] : Success", Integer.valueOf(ScriptAdProvider.this.networkInfo.providerId));
                        // The script is saved before updated_time is written, so a failed save
                        // keeps the old stamp and the next startLoading downloads again; the new
                        // stamp lets later starts load the saved file without downloading.
                        ScriptAdProvider.this.controller.storage.saveAndStamp(ScriptAdProvider.this.scriptPath, script.toString());
                        ScriptAdProvider.this.setStoredValue("updated_time", String.valueOf(ScriptAdProvider.this.networkInfo.updatedTime));
                        ScriptAdProvider.this.loadScript();
                     }
                  } catch (Throwable e) {
                     reportError(ScriptAdProvider.this.controller, e);
                  }

               }

               @Override
               public final void onFailure(int errorCode) {
                  // After dispose a failure schedules no retry, which ends the chain.
                  if(!ScriptAdProvider.this.disposed) {
                     Logger.log("End upgrading ad network [%d] : error(%d)", Integer.valueOf(ScriptAdProvider.this.networkInfo.providerId), Integer.valueOf(errorCode));
                     ScriptAdProvider.this.controller.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                           ScriptAdProvider.this.retryUpgrade(attempt + 1);
                        }
                     }, (attempt + 1) * 5000);
                  }

               }
            };
            this.controller.eventTracker.get(this.networkInfo.url, "", upgradeCallback);
         }
      }

   }

   /**
    * Lists the controller's ads for this provider as records of ad_id, creative_id and status. On
    * an error the records built so far are returned, which after release is an empty array.
    */
   private JSONArray buildAdRecords() {
      JSONArray records = new JSONArray();

      try {
         for(AdInfo info : this.controller.getAdInfos(this.networkInfo.providerId)) {
            JSONObject record = new JSONObject();
            record.put("ad_id", info.adId);
            record.put("creative_id", info.creativeId);
            record.put("status", info.status);
            records.put(record);
         }
      } catch (Throwable e) {
         reportError(this.controller, e);
      }

      return records;
   }

   /**
    * Called by the engine when the script calls a host function. It returns the result object in
    * every case, with any value under value, and leaves it empty for an unknown name, for a
    * function with nothing to return or after an error, which is reported.
    */
   @Override
   public final JSONObject callFunction(String functionName, JSONObject params) {
      JSONObject result = new JSONObject();

      try {
         if(!this.functionIds.containsKey(functionName)) {
            Logger.log("Unknown function invokation [%s]", functionName);
         } else {
            switch(this.functionIds.get(functionName).intValue()) {
            case 0: {
               boolean forward;
               // READY is forwarded only the first time in a round and cancels the pending
               // timeout; every other event type is forwarded each time it is emitted.
               if(params.getString("type").equals("READY")) {
                  if(!this.readySent) {
                     this.readySent = true;
                     this.controller.removeCallbacks(this.timeoutTask);
                     forward = true;
                  } else {
                     forward = false;
                  }
               } else {
                  forward = true;
               }

               if(forward) {
                  // The whole params object, type included, goes to the controller as the event.
                  this.controller.handleNetworkEvent(this.networkInfo.providerId, params);
               }
               break;
            }
            case 1: {
               String key = params.optString("key");
               String value = null;
               if(key != null) {
                  if(key.contains(":")) {
                     // "name:n" selects the n-th (1-based) entry of an array property
                     String[] parts = key.split(":");
                     // For example the key langs:2 gives index 1, the second entry; an index past
                     // the end or a missing array leaves the value empty.
                     int index = Integer.parseInt(parts[1]) - 1;
                     JSONArray values = this.appInfo.optJSONArray(parts[0]);
                     if(values != null && values.length() > index) {
                        value = values.optString(index, "");
                     }
                  } else {
                     // A plain key reads a top-level app property as a string, empty when absent.
                     value = this.appInfo.optString(params.optString("key", ""), "");
                  }
               }

               result.put("value", value == null ? "" : value);
               break;
            }
            case 2:
               // A fresh AdRequestParams is built from the current config on each call.
               result.put("value", new AdRequestParams(this.controller.config).getValue(params.optString("key", "")));
               break;
            case 3:
               // Reads the provider's own props, with an empty string when the key is missing.
               result.put("value", this.networkInfo.props.optString(params.optString("key", ""), ""));
               break;
            case 4:
               result.put("value", this.getStoredValue(params.optString("key", ""), ""));
               break;
            case 5:
               // Nothing is stored unless both key and value are present.
               if(params.has("key") && params.has("value")) {
                  this.setStoredValue(params.getString("key"), params.getString("value"));
               }
               break;
            case 6:
               // With no key the result stays empty.
               if(params.has("key")) {
                  result.put("value", HashUtils.md5(params.getString("key")));
               }
               break;
            case 7:
               result.put("value", this.buildAdRecords());
               break;
            case 8:
               // The value is a double from 0 inclusive to 1 exclusive.
               result.put("value", Math.random());
               break;
            case 9:
               // The serving config goes to the script as a JSON string, not as an object.
               result.put("value", this.controller.config.getServingConfig().toJsonString());
               break;
            case 10:
               // key is required here; without it getString throws, the error is reported and the
               // result stays empty.
               result.put("value", this.controller.isBlocked(params.getString("key")));
               break;
            case 11:
               // The message is logged only while SdkFlags.debug is set and dropped otherwise.
               if(SdkFlags.debug) {
                  Logger.log("provider[" + this.networkInfo.providerId + "]" + params.getString("key"));
               }
               break;
            default:
               break;
            }
         }
      } catch (Throwable e) {
         reportError(this.controller, e);
      }

      return result;
   }
}
