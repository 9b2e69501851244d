package velneto;

import velneto.Persistance.pStoreManager;
import velneto.ReplayGuide.GuideManager;
import velneto.ReplayGuide.GuideRoundTripTest;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Setup that several tests share: the program's store, and the stand-in DVR of stubs/ */
public class TestSetup
{
   /** A started stand-in DVR and the port it listens on */
   public record StandIn(Process process, int port) { }

   /** Opens the store at file and makes it the program's (a new velneTo's pStore); returns the store */
   public static pStoreManager programStore(File file) throws Exception
   {
      pStoreManager store = new pStoreManager(file);
      store.openStore();
      new velneTo();
      programField("pStore", store);
      return store;
   }

   /** Sets a field of the program (velneTo.getVelneTo()), such as its localServerDevice */
   public static void programField(String name, Object value) throws Exception
   {
      Field field = velneTo.class.getDeclaredField(name);
      field.setAccessible(true);
      field.set(velneTo.getVelneTo(), value);
   }

   /** Makes folder a stand-in DVR's: GuideRoundTripTest's sample guide in SnapshotDir, and an empty Video; returns it */
   public static File standInFolder(File folder) throws Exception
   {
      new File(folder, "SnapshotDir").mkdirs();
      new File(folder, "Video").mkdirs();
      GuideManager.getGuideWriter(1, 3).writeGuideToFile(GuideRoundTripTest.sample(1, 3), new File(folder, "SnapshotDir/guide"));
      return folder;
   }

   /** Starts the stand-in DVR over folder on a free loopback port, extraArgs (a clock offset) after the port */
   public static StandIn startStandIn(File folder, String... extraArgs) throws Exception
   {
      List<String> args = new ArrayList<>(List.of(folder.getPath(), "0"));
      args.addAll(Arrays.asList(extraArgs));
      return startStandIn(List.of(), args.toArray(new String[0]));
   }

   /**
    * Starts the stand-in DVR with args (FOLDER [PORT [CLOCK_OFFSET]]) after the command prefix (such as
    * ip netns exec NAME); returns once it has printed its port
    */
   public static StandIn startStandIn(List<String> prefix, String... args) throws Exception
   {
      List<String> command = new ArrayList<>(prefix);
      command.addAll(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
         System.getProperty("java.class.path"), "stubs/StandInDVR.java"));
      command.addAll(Arrays.asList(args));
      Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
      String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
      return new StandIn(process, Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1)));
   }
}
