#!/usr/bin/env bash
# Starts ECalc in an Eclipse 4.37 workbench. It builds the domhelper and ecalc bundles, assembles
# the workbench from Maven Central into target/eclipse beside this script (anew on every start),
# and keeps the workspace, and with it ECalc's state and settings, in workspace/ beside this script.
# Arguments are passed on to Eclipse.
set -euo pipefail
host=$(cd "$(dirname "$0")" && pwd)
dir=$host/target/eclipse
mvn -B -q -f "$host/../../pom.xml" install -DskipTests
rm -rf "$dir"
mkdir -p "$dir/configuration"
mvn -B -q -f "$host/pom.xml" dependency:copy-dependencies -DoutputDirectory="$dir"
mvn -B -q -f "$host/pom.xml" dependency:copy -Dartifact=biz.aQute.bnd:biz.aQute.bnd:6.4.0 -DoutputDirectory="$host/target"

# The CSS engine needs Batik's CSS parser as a bundle; bnd wraps the plain jars into one.
cat > "$host/target/org.apache.batik.css.bnd" <<EOF
-classpath: $dir/batik-css-1.17.jar,$dir/batik-util-1.17.jar,$dir/batik-i18n-1.17.jar,$dir/batik-constants-1.17.jar,$dir/xml-apis-ext-1.3.04.jar
Bundle-SymbolicName: org.apache.batik.css
Bundle-Version: 1.17.0
Export-Package: org.apache.batik.*,org.w3c.css.sac.*;version=1.3.0
Import-Package: *;resolution:=optional
EOF
java -jar "$host/target/biz.aQute.bnd-6.4.0.jar" "$host/target/org.apache.batik.css.bnd"
cp "$host/target/org.apache.batik.css-1.17.0.jar" "$host/../../001_domhelper/target/domhelper-1.0.0.jar" \
	"$host/../target/ecalc-1.0.0.jar" "$dir"

bundles=
for jar in "$dir"/*.jar; do
	name=$(basename "$jar")
	case $name in org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) continue;; esac
	unzip -p "$jar" META-INF/MANIFEST.MF | grep '^Bundle-SymbolicName' >/dev/null || continue
	case $name in org.apache.felix.scr-*) name=$name@start;; esac
	bundles=$bundles${bundles:+,}reference:file:$name
done
cat > "$dir/configuration/config.ini" <<EOF
eclipse.application=org.eclipse.ui.ide.workbench
osgi.bundles=$bundles
EOF

# Eclipse's launcher, unlike the framework's own main, ends the JVM after File > Exit.
exec java -Dosgi.framework="file:$(echo "$dir"/org.eclipse.osgi-*.jar)" -jar "$dir"/org.eclipse.equinox.launcher-*.jar \
	-install "$dir" -configuration "$dir/configuration" -data "$host/workspace" -consoleLog "$@"
