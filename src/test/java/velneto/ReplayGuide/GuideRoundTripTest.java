/*
 * Round-trips a sample guide through each version's writer and GuideManager.smartGuideParser,
 * which has to work out the version from the bytes alone. sample builds a guide with categories 2
 * (Movies), 8 (News) and the default, one channel in each, two movies on Films and one show on
 * Misc. category, channel and show set their fields directly and attach each item to its parent,
 * so parent links are in place before the guide is written. assertRoundTrip compares categories,
 * channels with their categories, shows with their channel, title, movie flag and ratings, and
 * Heat's year.
 */
package velneto.ReplayGuide;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import org.junit.Test;

/** Binary guides written by each version's writer and read back through GuideManager */
public class GuideRoundTripTest
{
   static Category category(Guide g, int id, String name)
   {
      Category cat = new Category();
      cat.categoryID = id;
      cat.categoryName = name;
      g.assignCategory(cat);
      return cat;
   }

   static Channel channel(CategoryI cat, int id, String name)
   {
      Channel ch = new Channel();
      ch.channelID = id;
      ch.channelName = name;
      cat.assignChannel(ch);
      return ch;
   }

   public static Show show(ChannelI ch, int id, String title)
   {
      Show s = new Show();
      s.showID = id;
      s.showTitle = title;
      // The show ID is used as seconds since the epoch; the long multiply matters, since
      // 1000000020 × 1000 overflows an int.
      s.showRecordedOn = new Date(id * 1000L);
      ch.assignShow(s);
      return s;
   }

   /** Two categories besides the default one, a channel in each of the three, a movie and a show */
   public static Guide sample(int major, int minor)
   {
      Guide g = new Guide(major, minor);
      Channel films = channel(category(g, 1 << 1, "Movies"), 101, "Films");
      channel(category(g, 1 << 3, "News"), 102, "Evening");
      // The third channel goes into the default category that every new Guide already holds, which
      // is why there are three categories.
      Channel misc = channel(g.getCategoryByID(Guide.DEFAULT_CATEGORY_ID), 103, "Misc");
      Show movie = show(films, 1000000020, "Heat");
      movie.showIsMovie = true;
      movie.showMPAAMovieRating = "PG";
      movie.showStarMovieRating = "** 1/2";
      movie.showMovieYear = "1999";
      Show other = show(films, 1000000600, "Ran");
      other.showIsMovie = true;
      other.showMPAAMovieRating = "R";
      other.showStarMovieRating = "****";
      show(misc, 1000001200, "Quiz").showTVRating = "TV-PG";
      return g;
   }

   private void assertRoundTrip(int major, int minor) throws IOException
   {
      Guide g = sample(major, minor);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      GuideWriterI writer = GuideManager.getGuideWriter(major, minor);
      // The writer is picked by the same major and minor the guide was built with.
      assertTrue(writer.writeGuideToStream(g, new DataOutputStream(bytes)));

      GuideI read = GuideManager.smartGuideParser(
         new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
      assertNotNull("version " + major + "." + minor + " read back", read);
      // Only the minor version is compared; each round trip uses a different minor, 3, 5 or 0.
      assertEquals(minor, read.getGuideMinorVersion());
      assertEquals(g.getCategoryCount(), read.getCategoryCount());
      for(int i = 0; i < g.getCategoryCount(); i++)
      {
         CategoryI cat = g.getCategoryAt(i);
         assertEquals(cat.getName(), read.getCategoryByID(cat.getID()).getName());
      }
      assertEquals(3, read.getChannelCount());
      for(ChannelI ch : g.getChannels())
      {
         ChannelI back = read.getChannelByID(ch.getID());
         assertEquals(ch.getName(), back.getName());
         assertEquals(ch.getCategory().getID(), back.getCategory().getID());
      }
      assertEquals(3, read.getShowCount());
      for(ShowI s : g.getShows())
      {
         ShowI back = read.getShowByID(s.getID());
         assertEquals(s.getChannel().getID(), back.getChannel().getID());
         // Each read show must point back at the guide it was read into, not at another guide.
         assertSame(read, back.getGuide());
         assertEquals(s.getShowTitle(), back.getShowTitle());
         assertEquals(s.isMovie(), back.isMovie());
         assertEquals(s.getMPAAMovieRating(), back.getMPAAMovieRating());
         assertEquals(s.getStarMovieRating(), back.getStarMovieRating());
         assertEquals(s.getTVRating(), back.getTVRating());
      }
      // Only Heat has a movie year set, so that one value is checked apart from the loop.
      assertEquals("1999", read.getShowByID(1000000020).getMovieYear());
   }

   @Test
   public void version13GuideComesBackWhole() throws IOException
   {
      assertRoundTrip(1, 3);
   }

   @Test
   public void version15GuideComesBackWhole() throws IOException
   {
      assertRoundTrip(1, 5);
   }

   @Test
   public void version20GuideComesBackWhole() throws IOException
   {
      assertRoundTrip(2, 0);
   }
}
