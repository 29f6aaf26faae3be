/*
 * Runs a round trip on one connection: DDL through a plain Statement, two inserts by reusing one
 * PreparedStatement, a query read by column index and by name, then DROP TABLE; try-with-resources
 * closes the connection on every exit.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Connects to the stand-in server on localhost:2155, creates a table, inserts two rows with a
 * prepared statement and prints them back.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		Class.forName("jdbc.gupta.sqlbase.SqlbaseDriver");
		try (Connection con = DriverManager.getConnection("jdbc:sqlbase://localhost:2155/ISLAND", "SYSADM", "SYSADM")) {
			Statement stmt = con.createStatement();
			stmt.execute("CREATE TABLE EXAMPLE_CITY(ID INT, NAME VARCHAR(40))");
			PreparedStatement insert = con.prepareStatement("INSERT INTO EXAMPLE_CITY(ID, NAME) VALUES(?, ?)");
			insert.setInt(1, 1);
			insert.setString(2, "Luxembourg");
			insert.executeUpdate();
			// The same prepared statement runs again, and both parameters are set anew before the
			// second executeUpdate.
			insert.setInt(1, 2);
			insert.setString(2, "Esch-sur-Alzette");
			insert.executeUpdate();
			ResultSet rs = stmt.executeQuery("SELECT ID, NAME FROM EXAMPLE_CITY ORDER BY ID");
			while (rs.next())
				System.out.println(rs.getInt(1) + " " + rs.getString("NAME"));
			stmt.execute("DROP TABLE EXAMPLE_CITY");
		}
	}
}
