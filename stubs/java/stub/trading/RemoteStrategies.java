/*
 * Part of the trading server stand-in (see TradingServerStub): the remote strategy server, in its
 * plainest form. Outside the project; stands for the server that runs the users' strategies.
 *
 * Per user (kept in the user's state, shared by the user's sessions) the strategies sent to run,
 * each under a process id of its own with its file name, state and parameters (as sent: field
 * name, type, value as text). It keeps them only; it does not run the strategy's code. Nothing is
 * kept across restarts. What it answers:
 *  - StrategyRunChunkRequestMessage: a new process of the file, answered with
 *    StrategyRunResponseMessage (its pid), then a StrategyStateMessage RUNNING to the user's
 *    sessions; a request without content is refused with StrategyRunErrorResponseMessage;
 *  - StrategyLiveParametersRequestMessage: the process's parameters
 *    (StrategyLiveParametersResponseMessage), or StrategyLiveParametersErrorResponseMessage for an
 *    unknown process;
 *  - StrategyUpdateRequestMessage: the values given replace those of the parameters of the same
 *    name; answered with StrategyUpdateResponseMessage, with a reason when the process or a
 *    parameter is unknown (then nothing is changed);
 *  - StrategyStopRequestMessage: the process ends: StrategyStopResponseMessage and a
 *    StrategyStateMessage STOPPED to the user's sessions (an unknown process is refused with an
 *    ErrorResponseMessage).
 */
package stub.trading;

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
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class RemoteStrategies {

    private static final String STATE_KEY = "remoteStrategies";

    private final TradingServerStub server;
    private final AtomicLong pids = new AtomicLong(1);

    /** A strategy process of a user. */
    private static final class Process {
        final String pid;
        final String fileName;
        final List<StrategyParameter> parameters;
        volatile String state = "RUNNING";

        Process(String pid, String fileName, List<StrategyParameter> parameters) {
            this.pid = pid;
            this.fileName = fileName;
            this.parameters = parameters;
        }
    }

    RemoteStrategies(TradingServerStub server) {
        this.server = server;
        server.register(StrategyRunChunkRequestMessage.class, this::run);
        server.register(StrategyLiveParametersRequestMessage.class, this::parameters);
        server.register(StrategyUpdateRequestMessage.class, this::update);
        server.register(StrategyStopRequestMessage.class, this::stop);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Process> processes(TradingServerStub.Session session) {
        return (Map<String, Process>) session.getUserState().computeIfAbsent(STATE_KEY, k -> new ConcurrentHashMap<String, Process>());
    }

    private void run(TradingServerStub.Session session, StrategyRunChunkRequestMessage request) {
        if (request.getContent() == null || request.getContent().length == 0) {
            StrategyRunErrorResponseMessage refusal = new StrategyRunErrorResponseMessage();
            refusal.setReason("The strategy file " + request.getFileName() + " is empty");
            session.reply(request, stamp(refusal));
            return;
        }
        Process process = new Process(session.getLogin() + "-" + pids.getAndIncrement(), request.getFileName(),
                copy(request.getParameters()));
        processes(session).put(process.pid, process);
        StrategyRunResponseMessage answer = new StrategyRunResponseMessage();
        answer.setPid(process.pid);
        session.reply(request, stamp(answer));
        pushState(session, process);
    }

    private void parameters(TradingServerStub.Session session, StrategyLiveParametersRequestMessage request) {
        Process process = processes(session).get(String.valueOf(request.getPid()));
        if (process == null) {
            StrategyLiveParametersErrorResponseMessage refusal = new StrategyLiveParametersErrorResponseMessage();
            refusal.setPid(request.getPid());
            refusal.setReason("No strategy runs as " + request.getPid());
            session.reply(request, stamp(refusal));
            return;
        }
        StrategyLiveParametersResponseMessage answer = new StrategyLiveParametersResponseMessage();
        answer.setPid(process.pid);
        synchronized (process) {
            answer.setParameters(copy(process.parameters));
        }
        session.reply(request, stamp(answer));
    }

    private void update(TradingServerStub.Session session, StrategyUpdateRequestMessage request) {
        Process process = processes(session).get(String.valueOf(request.getPid()));
        StrategyUpdateResponseMessage answer = new StrategyUpdateResponseMessage();
        answer.setPid(request.getPid());
        if (process == null) {
            answer.setReason("No strategy runs as " + request.getPid());
        } else {
            synchronized (process) {
                answer.setReason(apply(process, request.getParameters()));
            }
        }
        session.reply(request, stamp(answer));
    }

    /** Sets the values of the parameters named; the reason when one is unknown (nothing set then). */
    private static String apply(Process process, List<StrategyParameter> values) {
        List<StrategyParameter> updated = copy(process.parameters);
        for (StrategyParameter value : values == null ? new ArrayList<StrategyParameter>() : values) {
            StrategyParameter known = null;
            for (StrategyParameter p : updated) {
                if (p.getId().equals(value.getId())) {
                    known = p;
                }
            }
            if (known == null) {
                return "The strategy has no parameter " + value.getId();
            }
            known.setValue(value.getValue());
        }
        process.parameters.clear();
        process.parameters.addAll(updated);
        return null;
    }

    private void stop(TradingServerStub.Session session, StrategyStopRequestMessage request) {
        Process process = processes(session).remove(String.valueOf(request.getPid()));
        if (process == null) {
            throw new IllegalArgumentException("No strategy runs as " + request.getPid());
        }
        process.state = "STOPPED";
        StrategyStopResponseMessage answer = new StrategyStopResponseMessage();
        answer.setPid(process.pid);
        session.reply(request, stamp(answer));
        pushState(session, process);
    }

    /** Tells every session of the user the process's state. */
    private void pushState(TradingServerStub.Session session, Process process) {
        for (TradingServerStub.Session s : server.getSessions()) {
            if (session.getLogin().equals(s.getLogin())) {
                StrategyStateMessage state = new StrategyStateMessage();
                state.setPid(process.pid);
                state.setState(process.state);
                s.send(stamp(state));
            }
        }
    }

    private static List<StrategyParameter> copy(List<StrategyParameter> parameters) {
        List<StrategyParameter> copy = new ArrayList<>();
        if (parameters != null) {
            for (StrategyParameter p : parameters) {
                copy.add(new StrategyParameter(p));
            }
        }
        return copy;
    }

    private static <M extends ProtocolMessage> M stamp(M message) {
        message.setTimestamp(System.currentTimeMillis());
        return message;
    }
}
