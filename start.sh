#!/bin/sh
# Builds the MIDlet suite and opens it in MicroEmulator's window on a 240 x 320 touch screen.
set -e
cd "$(dirname "$0")"
mvn -q package -DskipTests dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/emulator.classpath
exec java -cp "$(cat target/emulator.classpath)" org.microemu.app.Main --resizableDevice 240 320 target/bikegame.jar
