package jalbevik;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import stubs.StandInServer;

/** Test helper: the stand-in server, the stored login and catching the program's exit. */
final class StandIn {
    static final int PORT = 18095;
    private static boolean started;
    static org.eclipse.jetty.server.Server server;
    private static volatile boolean trapExit;

    /** Starts the stand-in server once and points files/hosts of the test run folder at it. */
    static synchronized void start() throws Exception {
        if (!started) {
            String stubs = System.getProperty("stubs.dir");
            server = StandInServer.start(PORT, "standin.db", stubs + "/data/seed.sql");
            String hosts = new String(Files.readAllBytes(Paths.get(stubs, "data", "hosts.template"))).replace("{port}", String.valueOf(PORT));
            CommonMethods.writeFile(CommonMethods.getCurr() + "/files/hosts", hosts);
            for (File exe : new File(stubs, "Debug").listFiles()) {
                Files.createDirectories(Paths.get(CommonMethods.getCurr(), "Debug"));
                Files.copy(exe.toPath(), Paths.get(CommonMethods.getCurr(), "Debug", exe.getName()), java.nio.file.StandardCopyOption.REPLACE_EXISTING, java.nio.file.StandardCopyOption.COPY_ATTRIBUTES);
            }
            WebServiceAPI.serverURL = "http://app1.vendor.example/datalink/";
            WebServiceAPI.serverURL2 = "http://data1.vendor.example/datalink/";
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    if (trapExit && StackWalker.getInstance().walk(frames -> frames.noneMatch(f -> f.getMethodName().equals("setDefaultCloseOperation")))) {
                        throw new ExitException(status);
                    }
                }
            });
            started = true;
        }
    }

    /** Stores the login that the login form would store. */
    static void login(String user, String password) {
        CommonMethods.writeFile(WebServiceAPI.userInfoFile, CommonMethods.encode(user + "," + password));
    }

    static class ExitException extends SecurityException {
        final int status;

        ExitException(int status) {
            super("exit " + status);
            this.status = status;
        }
    }

    /**
     * Runs code on its own thread until it calls System.exit, pressing the first button of each
     * dialog of the given class on the way. Returns the texts those dialogs showed, then the status.
     */
    static List<String> runUntilExit(Runnable code, Class<? extends Window> dialog) throws Exception {
        List<String> seen = new ArrayList<>();
        ExitException[] exit = new ExitException[1];
        trapExit = true;
        Thread thread = new Thread(() -> {
            try {
                code.run();
            } catch (ExitException e) {
                exit[0] = e;
            }
        });
        thread.start();
        try {
            for (int i = 0; i < 600 && thread.isAlive(); i++) {
                for (Window w : Window.getWindows()) {
                    if (dialog.isInstance(w) && w.isShowing()) {
                        seen.add(texts(w));
                        AbstractButton button = first(w, AbstractButton.class);
                        SwingUtilities.invokeAndWait(() -> {
                            button.doClick();
                            w.dispose();
                        });
                    }
                }
                Thread.sleep(50);
            }
            thread.join(5000);
        } finally {
            trapExit = false;
        }
        seen.add(exit[0] == null ? "no exit" : "exit " + exit[0].status);
        return seen;
    }

    /** The texts of the labels in a component. */
    static String texts(Component c) {
        StringBuilder sb = new StringBuilder(c instanceof JLabel && ((JLabel) c).getText() != null ? ((JLabel) c).getText() : "");
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                sb.append(texts(child));
            }
        }
        return sb.toString();
    }

    /** Sends a mouse event of the given id (MOUSE_PRESSED, MOUSE_CLICKED, ...) to a component, on the event thread. */
    static void mouse(Component c, int id, int x, int y, int clicks, int button) throws Exception {
        int modifiers = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
        SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, clicks, false, button)));
    }

    /** A showing window of the type whose labels hold the text, or null. */
    static <T extends Window> T showing(Class<T> type, String text) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing() && texts(w).contains(text)) {
                return type.cast(w);
            }
        }
        return null;
    }

    /** Waits up to 30 s for the condition. */
    static void await(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Waits until the event thread runs the loop of a modal window shown from another thread: used
     * before, a message box of the use would take that loop inside its own and be held by it.
     */
    static void awaitModalLoop() throws Exception {
        boolean[] modal = new boolean[1];
        while (!modal[0]) {
            SwingUtilities.invokeAndWait(() -> modal[0] = java.util.Arrays.stream(new Throwable().getStackTrace()).anyMatch(f -> f.getClassName().startsWith("java.awt.WaitDispatchSupport")));
        }
    }

    static <T> T first(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = first(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the action, which shows a modal window of the title; fills that window and presses its button of the text. */
    static void answer(Runnable action, String title, Consumer<Container> fill, String button) throws Exception {
        Thread thread = new Thread(() -> {
            try {
                SwingUtilities.invokeAndWait(action);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        thread.start();
        StandIn.await(() -> window(title) != null);
        Window w = window(title);
        SwingUtilities.invokeAndWait(() -> {
            fill.accept((Container) w);
            button(w, button).doClick();
        });
        thread.join(10000);
    }

    static AbstractButton button(Component c, String text) {
        return all(c, AbstractButton.class).stream().filter(b -> b.getText().equals(text)).findFirst().get();
    }

    static Window window(String title) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                return w;
            }
        }
        return null;
    }

    static <T> List<T> all(Component c, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            found.addAll(all(child, type));
        }
        return found;
    }
}
