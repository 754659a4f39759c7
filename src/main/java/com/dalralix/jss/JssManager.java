/*
 * Sends requests to the remote strategy server over the trading session through the sender, and
 * turns the server's incoming messages into JssEventsListener notifications. Every outgoing
 * message passes through send, which stamps a fresh random request id and the current time and
 * returns the id, so a caller can match it with the requestId carried by the later answer.
 * Requests about a running process need the strategy's remote process id, and without one a
 * JssException is thrown before anything is sent. Parameters cross the wire as text plus a type
 * name: convertFromLocal writes them, and convertToLocal reads them back through typeOf and
 * toValue.
 */
package com.dalralix.jss;

import com.dalralix.api.Instrument;
import com.dalralix.api.Period;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.agent.strategy.params.ParameterLocal;
import com.dalralix.dds2.greed.agent.strategy.preset.StrategyPreset;
import com.dalralix.dds3.transport.msg.jss.StrategyLiveParametersErrorResponseMessage;
import com.dalralix.dds3.transport.msg.jss.StrategyLiveParametersRequestMessage;
import com.dalralix.dds3.transport.msg.jss.StrategyLiveParametersResponseMessage;
import com.dalralix.dds3.transport.msg.jss.StrategyParameter;
import com.dalralix.dds3.transport.msg.jss.StrategyRunChunkRequestMessage;
import com.dalralix.dds3.transport.msg.jss.StrategyRunErrorResponseMessage;
import com.dalralix.dds3.transport.msg.jss.StrategyRunResponseMessage;
import com.dalralix.dds3.transport.msg.jss.StrategyStateMessage;
import com.dalralix.dds3.transport.msg.jss.StrategyStopRequestMessage;
import com.dalralix.dds3.transport.msg.jss.StrategyStopResponseMessage;
import com.dalralix.dds3.transport.msg.jss.StrategyUpdateRequestMessage;
import com.dalralix.dds3.transport.msg.jss.StrategyUpdateResponseMessage;
import com.dalralix.dds4.transport.common.mina.ClientListener;
import com.dalralix.dds4.transport.common.mina.DisconnectedEvent;
import com.dalralix.dds4.transport.common.mina.ITransportClient;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import com.dalralix.jss.nofication.JssEventsListener;
import com.dalralix.jss.nofication.bean.RemoteStrategyLiveParametersBean;
import com.dalralix.jss.nofication.bean.RemoteStrategyLiveParametersErrorBean;
import com.dalralix.jss.nofication.bean.RemoteStrategyRunBean;
import com.dalralix.jss.nofication.bean.RemoteStrategyRunErrorBean;
import com.dalralix.jss.nofication.bean.RemoteStrategyStateChangeBean;
import com.dalralix.jss.nofication.bean.RemoteStrategyStopBean;
import com.dalralix.jss.nofication.bean.RemoteStrategyUpdateBean;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The platform's side of the remote strategy server (JSS), over the trading session: requests go
 * out as JSS messages without waiting, and the server's answers and notices reach the
 * {@link JssEventsListener} as the Remote*Bean notifications. Parameters travel as text with
 * their type's class name.
 */
public class JssManager implements IJssManager, ClientListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(JssManager.class);

    /**
     * Any RuntimeException it throws is turned into a JssException by send, so callers only need
     * to handle the checked exception.
     */
    private final Consumer<ProtocolMessage> sender;
    private final JssEventsListener listener;

    /**
     * @param sender sends a message on the trading session without waiting for its answer
     * @param listener told of the server's answers and notices
     */
    public JssManager(Consumer<ProtocolMessage> sender, JssEventsListener listener) {
        this.sender = sender;
        this.listener = listener;
    }

    /**
     * Sends the strategy's compiled file and its active preset's values (its defaults when none is
     * active) to the server to run there; the answer comes as onStrategyRun or onStrategyRunError.
     *
     * @return the request's id
     */
    @Override
    public String startStrategyAsynch(StrategyNewBean strategyBean) throws JssException {
        File binary = strategyBean.getBinaryFile();
        // A missing file or a directory both count as not compiled, and the check comes before any
        // message is built.
        if (binary == null || !binary.isFile()) {
            throw new JssException("Strategy " + strategyBean.getName() + " is not compiled");
        }
        StrategyRunChunkRequestMessage request = new StrategyRunChunkRequestMessage();
        request.setFileName(binary.getName());
        try {
            // The whole compiled file is read into memory and travels as the message content; a
            // read failure is rethrown as JssException with the IOException kept as its cause.
            request.setContent(Files.readAllBytes(binary.toPath()));
        } catch (IOException e) {
            throw new JssException("Cannot read " + binary + ": " + e.getMessage(), e);
        }
        StrategyPreset preset = strategyBean.getActivePreset();
        // Without an active preset the presets are loaded and the first one is used; when there
        // are none at all, an empty parameter list is sent.
        if (preset == null) {
            strategyBean.loadPresets();
            preset = strategyBean.getPresets().isEmpty() ? null : strategyBean.getPresets().get(0);
        }
        request.setParameters(new ArrayList<>(convertFromLocal(preset == null ? new ArrayList<>() : preset.getParameters())));
        // The returned id is the one send stamped on the message, which the server's run answer
        // carries back.
        return send(request);
    }

    @Override
    public void requestStrategyParametersAsynch(StrategyNewBean strategyBean) throws JssException {
        StrategyLiveParametersRequestMessage request = new StrategyLiveParametersRequestMessage();
        // processId throws when the strategy has no remote process id, so no message goes out for
        // a strategy that is not running remotely.
        request.setPid(processId(strategyBean));
        send(request);
    }

    @Override
    public void changeStrategyParametersAsynch(String pid, Collection<StrategyParameter> parameters) throws JssException {
        if (pid == null) {
            throw new JssException("The strategy does not run on the server");
        }
        StrategyUpdateRequestMessage request = new StrategyUpdateRequestMessage();
        request.setPid(pid);
        request.setParameters(new ArrayList<>(parameters));
        send(request);
    }

    @Override
    public void stopStrategyAsynch(StrategyNewBean strategyBean) throws JssException {
        StrategyStopRequestMessage request = new StrategyStopRequestMessage();
        request.setPid(processId(strategyBean));
        send(request);
    }

    /**
     * Only a null id is rejected here; any non-null value, even an empty one, is passed to the
     * server as it is.
     */
    private static String processId(StrategyNewBean strategyBean) throws JssException {
        if (strategyBean.getRemoteProcessId() == null) {
            throw new JssException("Strategy " + strategyBean.getName() + " does not run on the server");
        }
        return strategyBean.getRemoteProcessId();
    }

    private String send(ProtocolMessage request) throws JssException {
        // A random UUID gives each request its own id, so answers to two requests for the same
        // strategy can be told apart.
        String requestId = UUID.randomUUID().toString();
        request.setRequestId(requestId);
        request.setTimestamp(System.currentTimeMillis());
        try {
            sender.accept(request);
        } catch (RuntimeException e) {
            throw new JssException("Cannot send to the server: " + e.getMessage(), e);
        }
        return requestId;
    }

    /** Values of a type this side does not know are kept as their text. */
    @Override
    public List<ParameterLocal> convertToLocal(Collection<StrategyParameter> parameters) {
        List<ParameterLocal> local = new ArrayList<>();
        // A null collection gives an empty list rather than an exception.
        if (parameters == null) {
            return local;
        }
        for (StrategyParameter parameter : parameters) {
            Class<?> type = typeOf(parameter.getType());
            // For example, type "int" with value "12" gives Integer 12 and local type int, while
            // value "abc" comes back from toValue as the text "abc", so the local type falls to
            // String. An unknown class name makes typeOf return String.
            Object value = parameter.getValue() == null ? null : toValue(type, parameter.getValue());
            // a value that is not of its type stays text
            Class<?> localType = value instanceof String && type != String.class ? String.class : type;
            local.add(new ParameterLocal(parameter.getId(), parameter.getId(), localType, value, false, false));
        }
        return local;
    }

    @Override
    public Collection<StrategyParameter> convertFromLocal(List<ParameterLocal> parameters) {
        List<StrategyParameter> remote = new ArrayList<>();
        for (ParameterLocal parameter : parameters) {
            StrategyParameter p = new StrategyParameter();
            p.setId(parameter.getId());
            // A parameter without a type is sent as java.lang.String, matching how typeOf reads a
            // null type back as String.
            p.setType(parameter.getType() == null ? String.class.getName() : parameter.getType().getName());
            Object value = parameter.getValue();
            // A File is sent as its path and any other value through String.valueOf, so Double 1.5
            // becomes "1.5"; a null value stays null on the wire.
            p.setValue(value == null ? null : value instanceof File ? ((File) value).getPath() : String.valueOf(value));
            remote.add(p);
        }
        return remote;
    }

    /**
     * Primitive keywords are mapped by hand because Class.forName cannot resolve names such as
     * "int". Other names are loaded without running their static initializers, and an unknown
     * class falls back to String.
     */
    private static Class<?> typeOf(String name) {
        if (name == null) {
            return String.class;
        }
        switch (name) {
            case "int":
                return int.class;
            case "long":
                return long.class;
            case "double":
                return double.class;
            case "float":
                return float.class;
            case "boolean":
                return boolean.class;
            case "short":
                return short.class;
            case "byte":
                return byte.class;
            default:
                try {
                    return Class.forName(name, false, JssManager.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    return String.class;
                }
        }
    }

    /** The text as a value of the type; the text itself when it is not one. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    static Object toValue(Class<?> type, String text) {
        try {
            // A parse failure such as Integer.valueOf("1.5") throws NumberFormatException, which
            // is an IllegalArgumentException, so it is caught below and the text is returned.
            if (type == int.class || type == Integer.class) {
                return Integer.valueOf(text);
            } else if (type == long.class || type == Long.class) {
                return Long.valueOf(text);
            } else if (type == double.class || type == Double.class) {
                return Double.valueOf(text);
            } else if (type == float.class || type == Float.class) {
                return Float.valueOf(text);
            } else if (type == short.class || type == Short.class) {
                return Short.valueOf(text);
            } else if (type == byte.class || type == Byte.class) {
                return Byte.valueOf(text);
            } else if (type == boolean.class || type == Boolean.class) {
                // Boolean.valueOf never fails: any text other than "true", ignoring case, gives
                // false, so "yes" becomes false instead of staying as text.
                return Boolean.valueOf(text);
            } else if (type == BigDecimal.class) {
                return new BigDecimal(text);
            } else if (type == Instrument.class) {
                return Instrument.fromString(text);
            } else if (type == Period.class) {
                return Period.valueOfToString(text);
            } else if (type == File.class) {
                return new File(text);
            } else if (type.isEnum()) {
                // An enum name that is not a constant, or a name that differs only in case, throws
                // IllegalArgumentException and falls back to the text.
                return Enum.valueOf((Class<Enum>) type, text);
            }
        } catch (IllegalArgumentException e) {
            LOGGER.warn("Parameter value {} is not a {}", text, type.getName());
        }
        // Types not listed above, String among them, also reach this line and keep the text
        // unchanged.
        return text;
    }

    /**
     * Connection events need no action here; only feedbackMessageReceived does any work.
     */
    @Override
    public void authorized(ITransportClient client) {
    }

    @Override
    public void disconnected(ITransportClient client, DisconnectedEvent disconnectedEvent) {
    }

    /** The server's JSS answers and notices go to the listener; other messages are not for it. */
    @Override
    public void feedbackMessageReceived(ITransportClient client, ProtocolMessage message) {
        // A message without a timestamp is dated with the local time of receipt.
        Date when = new Date(message.getTimestamp() == null ? System.currentTimeMillis() : message.getTimestamp());
        // Dispatch is by message class; a message of any other type is ignored without a
        // notification.
        if (message instanceof StrategyRunResponseMessage) {
            listener.onStrategyRun(new RemoteStrategyRunBean(message.getRequestId(), ((StrategyRunResponseMessage) message).getPid(), when));
        } else if (message instanceof StrategyRunErrorResponseMessage) {
            listener.onStrategyRunError(new RemoteStrategyRunErrorBean(message.getRequestId(),
                    ((StrategyRunErrorResponseMessage) message).getReason(), when));
        } else if (message instanceof StrategyStateMessage) {
            StrategyStateMessage state = (StrategyStateMessage) message;
            // State changes are matched by pid rather than by request id.
            listener.onStrategyStateChange(new RemoteStrategyStateChangeBean(state.getPid(), state.getState(), when));
        } else if (message instanceof StrategyStopResponseMessage) {
            listener.onStrategyStop(new RemoteStrategyStopBean(message.getRequestId(), ((StrategyStopResponseMessage) message).getPid(), when));
        } else if (message instanceof StrategyLiveParametersResponseMessage) {
            StrategyLiveParametersResponseMessage live = (StrategyLiveParametersResponseMessage) message;
            // The parameters are handed on in their wire form, and this notification carries no
            // time; convertToLocal can turn them into the local form.
            listener.onStrategyLiveParameters(new RemoteStrategyLiveParametersBean(message.getRequestId(), live.getPid(), live.getParameters()));
        } else if (message instanceof StrategyLiveParametersErrorResponseMessage) {
            listener.onStrategyLiveParametersError(new RemoteStrategyLiveParametersErrorBean(message.getRequestId(),
                    ((StrategyLiveParametersErrorResponseMessage) message).getReason(), when));
        } else if (message instanceof StrategyUpdateResponseMessage) {
            StrategyUpdateResponseMessage update = (StrategyUpdateResponseMessage) message;
            // The last argument is true exactly when the response carries a reason, and the reason
            // text itself is not passed on.
            listener.onStrategyUpdate(new RemoteStrategyUpdateBean(message.getRequestId(), update.getPid(), update.getReason() != null));
        }
    }
}
