#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar/{main,test}, puts their classes on the class paths,
# and runs Debian's aapt once over the app's res and every AAR's res to make R classes and resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=${AAPT_FRAMEWORK:-/usr/share/android-framework-res/framework-res.apk}
JAR="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")}/bin/jar"
[ -x "$JAR" ] || JAR=jar
stamp=$T/aar/.unpacked
if [ ! -f "$stamp" ] || [ -n "$(find $T/aar -maxdepth 2 -name '*.aar' -newer "$stamp" | head -1)" ]; then
  rm -rf $T/aar-x $T/aar-res
  mkdir -p $T/aar-x $T/aar-res $T/classes $T/test-classes
  for scope in main test; do
    out=$T/classes; [ $scope = test ] && out=$T/test-classes
    for aar in $T/aar/$scope/*.aar; do
      name=$(basename "$aar" .aar)
      d=$T/aar-x/$name
      mkdir -p "$d"
      (cd "$d" && "$JAR" xf "../../../$aar")
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] || continue
        (cd $out && "$JAR" xf "../../$j")
      done
      rm -rf "$out/META-INF/MANIFEST.MF"
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        cp -r "$d/res" "$T/aar-res/$name"
        # aapt v1 fix-ups: <id name=.../> tags, and attributes that the API-29 framework lacks
        find "$T/aar-res/$name" -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g' \
          -e '/<attr name="android:lStar"\s*\/>/d' -e 's# android:lStar="[^"]*"##g' {} +
      fi
    done
  done
  touch "$stamp"
fi
pkgs=""
res_args=()
for d in $T/aar-res/*; do
  [ -d "$d" ] || continue
  res_args+=(-S "$d")
  name=$(basename "$d")
  if [ -s "$T/aar-x/$name/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar-x/$name/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -J $T/generated-sources/r -F $T/resources.ap_ -S src/main/res "${res_args[@]}" \
  --extra-packages "${pkgs#:}"
echo "android-prep: $(ls $T/aar/main | wc -l) main AARs, $(ls $T/aar/test | wc -l) test AARs, R for ${pkgs#:}" | cut -c1-200
