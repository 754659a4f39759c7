/*
 * Runs a gateway that takes broker commands from a socket.io hub, carries them out on a trading
 * IClient, and sends replies back to the hub. The work is split across two sockets: requests such
 * as gateway_connected go out on the admin namespace, while commands arrive and replies leave on
 * the broker namespace. The broker socket is connected only after the admin socket is up. Each
 * command passes broker and broker_id filters, is matched by name, and its result is sent back
 * under the caller's msg_id. Trading commands are refused until EventListener completes a login
 * and hands over a TradeProcessor. Subscriptions keep msg_ids so that later price and account
 * updates reuse them.
 */
package com.fenvavex.gateway;

import com.dalralix.api.Instrument;
import com.dalralix.api.JFException;
import com.dalralix.api.system.ClientFactory;
import com.dalralix.api.system.IClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bridges socket.io commands to a JForex IClient. Only messages whose broker is "dalralix" and
 * whose broker_id matches this instance are acted on.
 */
public class EventHandler{
	private Logger LOGGER;
	private Socket socket_broker;
	private Socket socket_admin;
	/**
	 * Public because EventListener reads it directly; getClient returns this same object.
	 */
	public IClient client;
	/**
	 * Taken from the gateway.jnlp.live system property, else the built-in default; it is used for
	 * live logins and is always used for the captcha image.
	 */
	public String jnlpUrlLive = System.getProperty("gateway.jnlp.live", "http://platform.dalralix.com/live_3/jforex_3.jnlp");
	public String jnlpUrlDemo = System.getProperty("gateway.jnlp.demo", "http://platform.dalralix.com/demo/jforex.jnlp");
	/**
	 * Set from args[0] by main. Incoming commands with a different broker_id are dropped, and
	 * every outgoing request carries this value.
	 */
	public String broker_id = "";
	/**
	 * username, password and is_demo are written by complete_login and read by performLogin.
	 */
	public String username = "";
	public String password = "";
	public boolean is_demo =  false;
	/**
	 * Holds the msg_id of the pending complete_login. Both EventListener.onConnect and a failed
	 * connect in performLogin reply under it.
	 */
	public String login_msg_id = "";
	/**
	 * Null until EventListener.onConnect succeeds; while it is null, the trade commands get
	 * errorResult.
	 */
	private TradeProcessor tradeProcessor;
	/**
	 * Holds msg_ids from _subscribe_account_updates. Each update is sent once per entry, so a
	 * msg_id added twice receives it twice, and nothing here removes entries.
	 */
	private ArrayList<String> account_subscriptions = new ArrayList<String>();
	/**
	 * Maps an instrument name, as produced by getName on the converted instrument, to the msg_ids
	 * that asked for its price updates.
	 */
	private Map<String, List<String>> price_subscriptions = new HashMap<String, List<String>>();
	/** The commands that need a login: they are answered with an error before one completes. */
	private static final List<String> TRADE_COMMANDS = Arrays.asList("_download_historical_data_broker",
			"_subscribe_chart_updates", "_get_all_positions", "_get_all_orders", "createPosition", "modifyPosition",
			"deletePosition", "getAllAccounts", "getAccountInfo", "createOrder", "modifyOrder", "deleteOrder");
	
	/**
	 * The system listener is set before the sockets are created, so the login callbacks already
	 * have a handler; createSocketConnection then starts the admin connection.
	 */
	public EventHandler(Logger LOGGER, String broker_id) throws Exception {
		client = ClientFactory.getDefaultInstance();
		client.setSystemListener(new EventListener(this));
		this.LOGGER = LOGGER;
		this.broker_id = broker_id;
		createSocketConnection();
	}

	/**
	 * Starts the gateway: the first argument is the broker id it answers to.
	 */
	public static void main(String[] args) throws Exception {
		// With no argument, args[0] throws ArrayIndexOutOfBoundsException before anything
		// connects.
		new EventHandler(LoggerFactory.getLogger(EventHandler.class), args[0]);
	}

	/**
	 * A random UUID with its hyphens removed, giving 32 hex characters; used as the msg_id of
	 * outgoing requests.
	 */
	public String generateReference() {
		return UUID.randomUUID().toString().replace("-", "");
	}
	
	/**
	 * Hands the client a set holding only EURUSD. EventListener calls this after a successful
	 * login.
	 */
	public void subscribeToInstruments(IClient client) {
		 Set<Instrument> instruments = new HashSet<Instrument>();
		instruments.add(Instrument.EURUSD);
		LOGGER.info("Subscribing instruments...");
		client.setSubscribedInstruments(instruments);
	}
	
	private void createSocketConnection() throws Exception {
		LOGGER.info("Establising Connection...");
		// Both sockets use the gateway.hub.url property, or the default, with a namespace path
		// appended.
		socket_broker = IO.socket(System.getProperty("gateway.hub.url", "http://nginx:3001") + "/broker");
		socket_admin = IO.socket(System.getProperty("gateway.hub.url", "http://nginx:3001") + "/admin");
		
		// Announces the gateway with an empty args array and an empty kwargs object; sendRequest
		// sends it on the admin socket.
		socket_broker.on("connect", new Emitter.Listener() {
		  @Override
		  public void call(Object... args) {
			  LOGGER.info("Broker Socket Connection Established");
			  JsonArray msg_args = new JsonArray();
			  JsonObject msg_kwargs = new JsonObject();
			  try {
				sendRequest("gateway_connected", msg_args, msg_kwargs);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		  }
		});
		
		socket_broker.on("disconnect", new Emitter.Listener() {
		  @Override
		  public void call(Object... args) {
			  LOGGER.info("Socket Disconnected.");
		  }
		});
		
		socket_broker.on("broker_cmd", new Emitter.Listener() {
		  @Override
		  public void call(Object... args) {
			  LOGGER.info("Broker CMD");
			  // Re-parses the payload's string form with Gson. If broker, msg_id, cmd or broker_id
			  // is missing, get returns null and getAsString throws, so the callback ends without
			  // a reply.
			  JsonObject jobj = new Gson().fromJson(args[0].toString(), JsonObject.class);
			  String broker = jobj.get("broker").getAsString();
			  // Messages for another broker, or for another broker_id, are ignored without a
			  // reply.
			  if(broker.equals("dalralix")) {
				  String msg_id = jobj.get("msg_id").getAsString();
				  String cmd = jobj.get("cmd").getAsString();
				  String msg_broker_id = jobj.get("broker_id").getAsString();
				  JsonArray msg_args = jobj.getAsJsonArray("args");
				  LOGGER.info("Broker: "+broker+", CMD: "+cmd+", Item: "+msg_args);
				  if(msg_broker_id.equals(broker_id)) {
					  JsonObject res = null;
					  // The captcha goes back as base64 PNG text under the captcha key; any
					  // failure answers with result false.
					  if(cmd.equals("get_login_captcha")) {
						  try {
							byte[] img = getImageCaptchaBytes();
							res = new JsonObject();
							res.addProperty("captcha", new String(img));
						  } catch (Exception e) {
							e.printStackTrace();
							res = failedResult();
						  }
					  } else if(cmd.equals("complete_login")) {
						  // A reply is sent here only if performLogin throws. performLogin answers a failed connect, and
						  // EventListener.onConnect answers otherwise. If the arg count is not 4,
						  // res stays null and nothing is sent.
						  if(msg_args.size()==4) {
							  username = msg_args.get(0).getAsString();
							  password = msg_args.get(1).getAsString();
							  is_demo = msg_args.get(2).getAsBoolean();
							  String captcha_result = msg_args.get(3).getAsString();
							  try {
								  performLogin(msg_id, captcha_result);
								  return;
							  } catch (Exception e) {
								e.printStackTrace();
								res = failedResult();
							  }
						  }
					  } else if (tradeProcessor == null && TRADE_COMMANDS.contains(cmd)) {
						  // This check comes before the command branches below, so none of them
						  // touches a null tradeProcessor. _subscribe_account_updates is not
						  // listed and works before login.
						  res = errorResult();
					  } else if (cmd.equals("_download_historical_data_broker")) {
						  // Six args in order: three strings, two longs, one int. A JSON null
						  // becomes null or -1, and fewer than six args makes JsonArray.get throw.
						  res = tradeProcessor.downloadHistoricalData(
								parseJsonString(msg_args.get(0)), 
								parseJsonString(msg_args.get(1)),
								parseJsonString(msg_args.get(2)),
								parseJsonLong(msg_args.get(3)),
								parseJsonLong(msg_args.get(4)),
								parseJsonInt(msg_args.get(5)));
					  } else if (cmd.equals("_subscribe_chart_updates")) {
						  // args[1] is the instrument and args[0] is the msg_id that later updates
						  // reuse. The key is the converted instrument's name, so sendPriceMessage
						  // must receive the same name form to find it.
						  String instrument = tradeProcessor.convertToJForexInstrument(parseJsonString(msg_args.get(1))).getName();
						  if(price_subscriptions.containsKey(instrument)) {
							  price_subscriptions.get(instrument).add(parseJsonString(msg_args.get(0)));
						  } else {
							  price_subscriptions.put(instrument, new ArrayList<String>(Arrays.asList(parseJsonString(msg_args.get(0)))));
						  }
						  res = new JsonObject();
						  res.addProperty("complete", true);
					  } else if (cmd.equals("_subscribe_account_updates")) {
						  // This reads getAsString directly rather than through parseJsonString,
						  // so a JSON null arg throws instead of becoming null.
						  account_subscriptions.add(msg_args.get(0).getAsString());
						  res = new JsonObject();
						  res.addProperty("complete", true);
					  } else if (cmd.equals("_get_all_positions")) {
						  res = tradeProcessor.getAllPositions();
					  } else if (cmd.equals("_get_all_orders")) {
						  res = tradeProcessor.getAllOrders();
					  } else if (cmd.equals("createPosition")) {
						  // The task runs through context.executeTask, and get() blocks this
						  // socket callback until it finishes. If it is interrupted or fails, a
						  // failure result is sent.
						  TradeProcessor.createPosition task = new TradeProcessor.createPosition(tradeProcessor, 
								parseJsonString(msg_args.get(0)), 
								parseJsonDouble(msg_args.get(1)),
								parseJsonString(msg_args.get(2)),
								parseJsonDouble(msg_args.get(3)),
								parseJsonDouble(msg_args.get(4)),
								parseJsonDouble(msg_args.get(5)),
								parseJsonDouble(msg_args.get(6)));
						  try {
							res = tradeProcessor.context.executeTask(task).get();
						  } catch (InterruptedException e) {
							e.printStackTrace();
							// Sets the interrupt flag again, since the catch cleared it, so later
							// code on this thread can still see the interrupt.
							Thread.currentThread().interrupt();
							res = errorResult();
						  } catch (ExecutionException e) {
							e.printStackTrace();
							res = errorResult();
						  }
					  } else if (cmd.equals("modifyPosition")) {
						  TradeProcessor.modifyPosition task = new TradeProcessor.modifyPosition(tradeProcessor, 
								parseJsonString(msg_args.get(0)), 
								parseJsonDouble(msg_args.get(1)),
								parseJsonDouble(msg_args.get(2)));
						  try {
							res = tradeProcessor.context.executeTask(task).get();
						  } catch (InterruptedException e) {
							e.printStackTrace();
							Thread.currentThread().interrupt();
							res = errorResult();
						  } catch (ExecutionException e) {
							e.printStackTrace();
							res = errorResult();
						  }
					  } else if (cmd.equals("deletePosition")) {
						  TradeProcessor.deletePosition task = new TradeProcessor.deletePosition(tradeProcessor, 
								parseJsonString(msg_args.get(0)),
								parseJsonDouble(msg_args.get(1)));
						  try {
							res = tradeProcessor.context.executeTask(task).get();
						  } catch (InterruptedException e) {
							e.printStackTrace();
							Thread.currentThread().interrupt();
							res = errorResult();
						  } catch (ExecutionException e) {
							e.printStackTrace();
							res = errorResult();
						  }
					  } else if(cmd.equals("getAllAccounts")) {
						  LOGGER.info("[getAllAccounts] 1");
						  // getAllAccounts and getAccountInfo both return the result of
						  // tradeProcessor.getAccountInfo.
						  res = tradeProcessor.getAccountInfo();
						  LOGGER.info("[getAllAccounts] "+res);
					  } else if(cmd.equals("getAccountInfo")) {
						  
						  res = tradeProcessor.getAccountInfo();
					  } else if (cmd.equals("createOrder")) {
						  // Reads ten args: a string, a double, two strings, then six doubles. A
						  // JSON null in any double slot arrives as Double.NEGATIVE_INFINITY.
						  TradeProcessor.createOrder task = new TradeProcessor.createOrder(tradeProcessor, 
								parseJsonString(msg_args.get(0)), 
								parseJsonDouble(msg_args.get(1)),
								parseJsonString(msg_args.get(2)),
								parseJsonString(msg_args.get(3)),
								parseJsonDouble(msg_args.get(4)),
								parseJsonDouble(msg_args.get(5)),
								parseJsonDouble(msg_args.get(6)),
								parseJsonDouble(msg_args.get(7)),
								parseJsonDouble(msg_args.get(8)),
								parseJsonDouble(msg_args.get(9)));
						  try {
							res = tradeProcessor.context.executeTask(task).get();
						  } catch (InterruptedException e) {
							e.printStackTrace();
							Thread.currentThread().interrupt();
							res = errorResult();
						  } catch (ExecutionException e) {
							e.printStackTrace();
							res = errorResult();
						  }
					  } else if (cmd.equals("modifyOrder")) {
						  TradeProcessor.modifyOrder task = new TradeProcessor.modifyOrder(tradeProcessor, 
								parseJsonString(msg_args.get(0)), 
								parseJsonDouble(msg_args.get(1)),
								parseJsonDouble(msg_args.get(2)),
								parseJsonDouble(msg_args.get(3)),
								parseJsonDouble(msg_args.get(4)));
						  try {
							res = tradeProcessor.context.executeTask(task).get();
						  } catch (InterruptedException e) {
							e.printStackTrace();
							Thread.currentThread().interrupt();
							res = errorResult();
						  } catch (ExecutionException e) {
							e.printStackTrace();
							res = errorResult();
						  }
					  } else if (cmd.equals("deleteOrder")) {
						  TradeProcessor.deleteOrder task = new TradeProcessor.deleteOrder(tradeProcessor, 
								parseJsonString(msg_args.get(0)));
						  try {
							res = tradeProcessor.context.executeTask(task).get();
						  } catch (InterruptedException e) {
							e.printStackTrace();
							Thread.currentThread().interrupt();
							res = errorResult();
						  } catch (ExecutionException e) {
							e.printStackTrace();
							res = errorResult();
						  }
					  }
					  // A null res means no reply at all. This covers unknown commands and
					  // complete_login with the wrong arg count.
					  if(res!=null) {
						  try {
							sendResponse(msg_id, res);
						  } catch (JSONException e) {
							e.printStackTrace();
						  }
					  }
				  }
			  }
		  }
		});
		
		socket_admin.on("connect", new Emitter.Listener() {
		  @Override
		  public void call(Object... args) {
			  LOGGER.info("Admin Socket Connection Established");
			  socket_broker.connect();
		  }
		}); 
		
		socket_admin.connect();
	}
	
	/**
	 * Wraps cmd, args and kwargs in an envelope with a fresh msg_id, this broker name and
	 * broker_id, and emits it as broker_cmd on the admin socket. Nothing here waits for a reply.
	 */
	public void sendRequest(String cmd,
			JsonArray args,
			JsonObject kwargs) throws JSONException {
		LOGGER.info("[sendRequest] 1");
		JsonObject jobj = new JsonObject();
		jobj.addProperty("msg_id", generateReference());
		jobj.addProperty("broker", "dalralix");
		jobj.addProperty("broker_id", broker_id);
		jobj.addProperty("cmd", cmd);
		jobj.add("args", args);
		jobj.add("kwargs", kwargs);
		LOGGER.info("[sendRequest] "+jobj);
		// The Gson tree is re-parsed from its string into an org.json JSONObject for emit; that
		// parse is where a JSONException can come from.
		socket_admin.emit("broker_cmd", new JSONObject(jobj.toString()));
	}
	
	/**
	 * Replies as broker_res on the broker socket, pairing the result with the caller's msg_id. For
	 * example, a failed login sends {msg_id: m, result: {result: false}}.
	 */
	public void sendResponse(String msg_id, JsonObject result) throws JSONException {
		JsonObject jobj = new JsonObject();
		jobj.addProperty("msg_id", msg_id);
		jobj.add("result", result);
		LOGGER.info("[sendResponse] "+jobj);
		socket_broker.emit("broker_res", new JSONObject(jobj.toString()));
	}
	
	/**
	 * Emits one broker_res per msg_id stored for this instrument name, each carrying the same
	 * update object. An unknown name sends nothing.
	 */
	public void sendPriceMessage(String instrument, JsonObject update) {
		if(price_subscriptions.containsKey(instrument)) {
		  List<String> msg_ids = price_subscriptions.get(instrument);
		  for (String msg_id : msg_ids) {
			  JsonObject res = new JsonObject();
			  res.addProperty("msg_id", msg_id);
			  res.add("result", update);
			  try {
				  socket_broker.emit("broker_res", new JSONObject(res.toString()));
			  } catch (JSONException e) {
				  e.printStackTrace();
			  }
		  }
		}
	}
	
	/**
	 * Same fan-out over every account subscription; with no subscriptions, nothing is sent.
	 */
	public void sendAccountMessage(JsonObject update) {
		for (String msg_id : account_subscriptions) {
			JsonObject res = new JsonObject();
			res.addProperty("msg_id", msg_id);
			res.add("result", update);
			  try {
				  socket_broker.emit("broker_res", new JSONObject(res.toString()));
			  } catch (JSONException e) {
				  e.printStackTrace();
			  }
		}
	}

	/**
	 * Stores msg_id first so the listener can answer it. A demo login connects without the
	 * captcha, while a live login passes it. Only a JFException is answered here; other exceptions
	 * propagate to the broker_cmd handler, which replies with result false.
	 */
	private void performLogin(String msg_id, String captcha_result) throws Exception {
		LOGGER.info("[performLogin] Logging in...\n"+
				"U: "+this.username+", "+
				"P: ****, "+
				"D: "+this.is_demo+", "+
				"C: "+captcha_result);
		this.login_msg_id = msg_id;
		try {
			if(is_demo) {
				client.connect(jnlpUrlDemo, username, password);
			} else {
				client.connect(jnlpUrlLive, username, password, captcha_result);
			}
		} catch (JFException login_err) {
			LOGGER.info("[performLogin] Login Failed");
			try {
				sendResponse(this.login_msg_id, failedResult());
			} catch (JSONException msg_err) {
				msg_err.printStackTrace();
			}
		}
		LOGGER.info("[performLogin] Waiting for login...");
	}
	
	private byte[] getImageCaptchaBytes() throws Exception {
		// Always fetched for the live URL, whatever is_demo holds. The PNG bytes are
		// base64-encoded so the caller can place them in a JSON string.
		BufferedImage bi = client.getCaptchaImage(jnlpUrlLive);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageIO.write(bi, "png", baos);
		return Base64.getEncoder().encode(baos.toByteArray());
	}
	
	private String parseJsonString(JsonElement element) {
		if(element.isJsonNull()) {
			return null;
		} else {
			return element.getAsString();
		}
	}
	
	/**
	 * JSON null becomes Double.NEGATIVE_INFINITY here, and -1 in parseJsonInt and parseJsonLong,
	 * so callers receive a sentinel value instead of an exception for null args.
	 */
	private double parseJsonDouble(JsonElement element) {
		if(element.isJsonNull()) {
			return Double.NEGATIVE_INFINITY;
		} else {
			return element.getAsDouble();
		}
	}
	
	private int parseJsonInt(JsonElement element) {
		if(element.isJsonNull()) {
			return -1;
		} else {
			return element.getAsInt();
		}
	}
	
	private long parseJsonLong(JsonElement element) {
		if(element.isJsonNull()) {
			return -1;
		} else {
			return element.getAsLong();
		}
	}

	/**
	 * The failure form for login and captcha replies, {"result": false}, as opposed to the error
	 * key used by trading commands.
	 */
	private JsonObject failedResult() {
		JsonObject jobj = new JsonObject();
		jobj.addProperty("result", false);
		return jobj;
	}

	/**
	 * The failure form of the trading commands, as TradeProcessor answers them.
	 */
	private JsonObject errorResult() {
		JsonObject jobj = new JsonObject();
		jobj.addProperty("error", "Generic Error.");
		return jobj;
	}

	public Logger getLogger() {
		return LOGGER;
	}

	public IClient getClient() {
		return client;
	}

	/**
	 * Called by EventListener.onConnect after a successful login; from then on, the trade commands
	 * are no longer refused.
	 */
	public void setTradeProcessor(TradeProcessor tradeProcessor) {
		this.tradeProcessor = tradeProcessor;
		LOGGER.info("[setTradeProcessor] TRADE PROCESSOR SET: "+this+", "+this.tradeProcessor);
	}
	

}
