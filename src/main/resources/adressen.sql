-- Address database for the name source namendb=jdbc:mysql://localhost:3306/adressen (MySQLQuelle).
-- The column names are those of the setting namendb_spalten (anzeigename,vorname,name).
-- mariadb < src/main/resources/adressen.sql
CREATE DATABASE IF NOT EXISTS `adressen` DEFAULT CHARACTER SET utf8 COLLATE utf8_bin;
USE `adressen`;
CREATE TABLE IF NOT EXISTS `adressen` (
  `id` int(11) NOT NULL AUTO_INCREMENT,
  `name` varchar(100) COLLATE utf8_bin NOT NULL,
  `vorname` varchar(100) COLLATE utf8_bin NOT NULL,
  `anzeigename` varchar(200) COLLATE utf8_bin NOT NULL,
  PRIMARY KEY (`id`)
) ENGINE=MyISAM DEFAULT CHARSET=utf8 COLLATE=utf8_bin;
