#!/usr/bin/env bash
# Run before `mvn test`: makes the AAR dependencies usable by Maven and generates R with aapt.
# 1. .mvn/aar.jar: a core extension (.mvn/maven.config loads it) that puts type `aar` on the class path as a jar.
# 2. Each dependency whose POM says packaging aar is fetched as .aar; its classes.jar (+ libs/*.jar) is
#    written to the local repository as its jar. POM-only modules (kotlin-stdlib-common 2.x) get an empty jar.
# 3. aapt links src/main/res with the AARs' res into target/android/resources.ap_ and R.java for the app's
#    and each AAR's package; test_config.properties tells Robolectric where those are.
# Another local repository than ~/.m2/repository: MAVEN_OPTS=-Dmaven.repo.local=DIR.
set -euo pipefail
cd "$(dirname "$0")/.."
[ -x /usr/bin/aapt ] && [ -f /usr/share/android-framework-res/framework-res.apk ] ||
  { apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null; }
repo=$(sed -n 's/.*-Dmaven.repo.local=\([^ ]*\).*/\1/p' <<<"${MAVEN_OPTS:-}"); repo=${repo:-$HOME/.m2/repository}
out=target/android; rm -rf $out target/generated-sources/r; mkdir -p $out/aar target/generated-sources/r target/test-classes/com/android/tools
jar cf .mvn/aar.jar -C .mvn/aar META-INF
mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree -DoutputFile=$out/tree.txt
tmp=$(mktemp -d); trap 'rm -rf "$tmp"' EXIT
jarof() {  # writes the classes of the given jars (maybe none) as $1.jar, marked as installed locally
  local f=$1; shift
  if [ $# = 1 ]; then cp "$1" $f.jar; else rm -rf $tmp/c; mkdir $tmp/c; for j; do unzip -qo "$j" -d $tmp/c; done; jar cf $f.jar -C $tmp/c .; fi
  echo "${f##*/}.jar>=" >>${f%/*}/_remote.repositories
}
aars=(); missing=""
for gav in $(grep -oE '[^ :]+:[^ :]+:(jar|aar):[^ :]+:[a-z]+$' $out/tree.txt | cut -d: -f1,2,4 | sort -u); do
  IFS=: read -r g a v <<<"$gav"; f=$repo/${g//.//}/$a/$v/$a-$v
  case $(grep -o '<packaging>[a-z]*' $f.pom | cut -c12-) in
    aar) aars+=("$f"); [ -f $f.aar ] || missing+="<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>";;
    pom) [ -f $f.jar ] || jarof $f;;
  esac
done
if [ -n "$missing" ]; then  # fetched outside the project, where the extension isn't loaded
  echo "<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>$missing</dependencies></project>" >$tmp/pom.xml
  (cd $tmp && mvn -B -q -Dmaven.repo.local=$repo org.apache.maven.plugins:maven-dependency-plugin:3.8.1:resolve)
fi
pkgs=(); res=(); [ -d src/main/res ] && res=(-S src/main/res)  # the app's own res first: it wins
for f in "${aars[@]}"; do
  n=${f##*/}; d=$out/aar/$n
  unzip -qo $f.aar AndroidManifest.xml R.txt 'res/*' 'libs/*.jar' classes.jar -d $d 2>/dev/null || true
  [ -f $f.jar ] || jarof $f $(ls $d/classes.jar $d/libs/*.jar 2>/dev/null)
  [ -s $d/R.txt ] && pkgs+=($(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -c10-))  # its code uses its R
  [ -d $d/res ] && res+=(-S $d/res)
done
# aapt v1 rejects <id name=".."/> in values and knows no android:lStar (API 31): make it a local attribute
grep -rlE '<id name=|android:lStar' $out/aar --include='*.xml' | xargs -r sed -i -E \
  -e 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' -e 's|<attr name="android:lStar"\s*/>|<attr name="android_lStar" format="float"/>|g'
# the manifest also gets the AARs' activities (ui-test-manifest's ComponentActivity for createComposeRule)
perl -0777 -pe 'BEGIN { local @ARGV = glob("'$out'/aar/*/AndroidManifest.xml"); while (<>) { $x .= "$_\n" for /<activity\b[^>]*\/>|<activity\b.*?<\/activity>/gs } }
  s|</application>|$x</application>|' src/main/AndroidManifest.xml >$out/AndroidManifest.xml
aapt package -f -m --auto-add-overlay --no-version-vectors -M $out/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -J target/generated-sources/r -F $out/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.itdragon.autoblur\n' \
  "$PWD/$out/AndroidManifest.xml" "$PWD/$out/resources.ap_" >target/test-classes/com/android/tools/test_config.properties
